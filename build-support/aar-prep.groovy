// AAR preparation. Runs in the root (aggregator) project at 'validate', before any
// module resolves its dependencies (gmavenplus binds project, session and log).
//
// Android libraries are AARs. Maven cannot put an AAR on a class path, and their
// POMs name each other sometimes with <type>aar</type> and mostly without (then
// Maven asks for a .jar that does not exist). For every module of the build this
// script:
//  1. maps the dependency type "aar" to the file extension "jar", so that typed and
//     untyped references to one library meet in one conflict group;
//  2. resolves like Gradle where Maven would differ, using the POMs and the Gradle
//     module metadata (.module) that is published beside them:
//     - the highest requested version of each library wins (Maven: the nearest),
//       dependency constraints included (they keep e.g. all androidx.lifecycle
//       libraries at one version): added to the module's dependencyManagement in
//       memory; versions the module manages itself and its direct dependencies stay
//       as written;
//     - a Kotlin Multiplatform library whose POM does not lead to its JVM or Android
//       variant (e.g. koin-core -> koin-core-jvm) gets that variant added as a
//       dependency, in memory, with the scope it has in the graph;
//  3. for each resulting artifact whose POM says <packaging>aar</packaging>, writes
//     the AAR's classes.jar (plus libs/*.jar) into the local repository as that
//     artifact's .jar, beside the downloaded .aar.
// After that, ordinary Maven resolution, the compilers and surefire work.
// What it pinned and added is listed in target/aar-prep/ of the root project.
// -Daar.highestWins=false keeps Maven's nearest-wins.

import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

// ---- 1. type "aar" -> extension "jar" (must come before anything reads a POM) ----
def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.extension = 'jar'
aarHandler.language = 'java'
aarHandler.addedToClasspath = true
session.container.lookup(ArtifactHandlerManager).addHandlers([aar: aarHandler])

system = session.container.lookup(RepositorySystem)
repoSession = session.repositorySession
def lrm = repoSession.localRepositoryManager
File localBase = lrm.repository.basedir
types = repoSession.artifactTypeRegistry
boolean highestWins = (session.userProperties['aar.highestWins'] ?: 'true') != 'false'

// A quiet session that keeps every requested version (no conflict resolution).
rawSession = new DefaultRepositorySystemSession(repoSession)
rawSession.setDependencyGraphTransformer(null)
rawSession.setRepositoryListener(null) // versions that are not served are fine here
rawSession.setConfigProperty('aether.dependencyManager.verbose', true) // keeps the version a pin replaced

Dependency toDep(d) {
    def t = types.get(d.type ?: 'jar')
    String cls = d.classifier ?: (t.classifier ?: '')
    def excl = (d.exclusions ?: []).collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }
    new Dependency(new DefaultArtifact(d.groupId, d.artifactId, cls, t.extension, d.version),
            d.scope ?: '', d.optional as Boolean, excl)
}

File localFile(lrm, File base, String g, String a, String ext, String v) {
    new File(base, lrm.getPathForLocalArtifact(new DefaultArtifact(g, a, '', ext, v)))
}

String packagingOf(File pom) {
    def m = pom.isFile() ? (pom.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/) : null
    m?.find() ? m.group(1) : 'jar'
}

// classes.jar plus libs/*.jar of one AAR, merged into one jar (first entry wins).
void writeClassesJar(File aar, File jar) {
    File tmp = new File(jar.parentFile, jar.name + '.tmp' + System.nanoTime())
    def seen = new HashSet<String>()
    new ZipFile(aar).withCloseable { zf ->
        def inner = zf.entries().toList().findAll {
            it.name == 'classes.jar' || (it.name.startsWith('libs/') && it.name.endsWith('.jar'))
        }.sort { it.name == 'classes.jar' ? 0 : 1 }
        tmp.withOutputStream { os ->
            def out = new ZipOutputStream(os)
            out.putNextEntry(new ZipEntry('META-INF/MANIFEST.MF')) // also makes resource-only AARs valid jars
            out.write('Manifest-Version: 1.0\nCreated-By: aar-prep\n'.bytes)
            out.closeEntry()
            seen << 'META-INF/MANIFEST.MF'
            inner.each { e ->
                File part = File.createTempFile('aar-part', '.jar')
                try {
                    zf.getInputStream(e).withStream { Files.copy(it, part.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                    new ZipFile(part).withCloseable { pz ->
                        pz.entries().each { pe ->
                            if (pe.isDirectory() || !seen.add(pe.name)) return
                            out.putNextEntry(new ZipEntry(pe.name))
                            pz.getInputStream(pe).withStream { out << it }
                            out.closeEntry()
                        }
                    }
                } finally { part.delete() }
            }
            out.finish()
        }
    }
    Files.move(tmp.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING)
}

// Collects a graph; on failure keeps the partial graph and the problems.
def collect(sess, CollectRequest req, List problems) {
    try {
        return system.collectDependencies(sess, req).root
    } catch (DependencyCollectionException e) {
        problems.addAll(e.result.exceptions*.message)
        return e.result.root
    }
}

// All nodes of a graph (a DAG with shared nodes), without the root.
List nodes(root) {
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    def out = []
    def stack = [root]
    while (stack) {
        def n = stack.pop()
        if (n == null || !seen.add(n)) continue
        if (n.artifact != null && !n.is(root)) out << n
        stack.addAll(n.children)
    }
    out
}

String ga(a) { a.groupId + ':' + a.artifactId }
String gav(a) { a.groupId + ':' + a.artifactId + ':' + a.version }
boolean newer(String a, String b) { new ComparableVersion(a) > new ComparableVersion(b) }

// What Gradle module metadata (g:a:v.module) says: dependency constraints as
// [g:a, version] pairs, and for a multiplatform library what an Android build
// takes instead of the POM's content: the Android variant (else the JVM one), either
// "available-at" another module or given by its own dependencies ("g:a:v" list).
// Fetched in parallel, remembered for the run; libraries without .module are fine.
moduleInfo = new ConcurrentHashMap()
Map moduleInfos(Collection gavs, List repos) {
    def pool = Executors.newFixedThreadPool(8)
    try {
        gavs.findAll { !moduleInfo.containsKey(it) }.collect { String key ->
            pool.submit({
                def (g, a, v) = key.split(':')
                def constraints = [] as LinkedHashSet
                def androidTargets = [], jvmTargets = []
                boolean kmpRoot = false
                try {
                    def f = system.resolveArtifact(rawSession, new ArtifactRequest(
                            new DefaultArtifact(g, a, '', 'module', v), repos, null)).artifact.file
                    def json = new groovy.json.JsonSlurper().parse(f)
                    def variants = json.variants ?: []
                    variants.each { variant ->
                        variant.dependencyConstraints?.each { c ->
                            String cv = c.version?.strictly ?: c.version?.requires
                            if (cv && !(cv =~ /[\[\](),]/)) constraints << [c.group + ':' + c.module, cv]
                        }
                    }
                    def usable = { platform ->
                        variants.findAll {
                            def at = it.attributes ?: [:]
                            at.'org.jetbrains.kotlin.platform.type' == platform &&
                                    at.'org.gradle.usage' in ['java-runtime', 'java-api'] &&
                                    at.'com.android.build.api.attributes.BuildTypeAttr' != 'debug' &&
                                    !(it.name =~ /(?i)debug/)
                        }.sort { it.attributes.'org.gradle.usage' == 'java-runtime' ? 0 : 1 }
                    }
                    kmpRoot = variants.any { it.'available-at' }
                    def targetsOf = { variant ->
                        if (variant == null) return []
                        if (variant.'available-at') {
                            def va = variant.'available-at'
                            return ["${va.group}:${va.module}:${va.version}".toString()]
                        }
                        // the variant is described here: its dependencies
                        variant.dependencies?.collect { d ->
                            String dv = d.version?.strictly ?: d.version?.requires
                            (dv && !(dv =~ /[\[\](),]/)) ? "${d.group}:${d.module}:${dv}".toString() : null
                        }?.findAll() ?: []
                    }
                    androidTargets = targetsOf(usable('androidJvm')[0])
                    jvmTargets = targetsOf(usable('jvm')[0])
                } catch (Exception ignored) { }
                moduleInfo[key] = [constraints: constraints as List, kmpRoot: kmpRoot,
                                   androidTargets: androidTargets, jvmTargets: jvmTargets]
            } as Runnable)
        }*.get()
    } finally { pool.shutdown() }
    gavs.collectEntries { [it, moduleInfo[it]] }
}

// Is g:a:v served (its POM resolves)?
servedCache = new ConcurrentHashMap()
boolean served(String t, List repos) {
    servedCache.computeIfAbsent(t) {
        def (g, a, v) = t.split(':')
        try {
            system.resolveArtifact(rawSession, new ArtifactRequest(new DefaultArtifact(g, a, '', 'pom', v), repos, null))
            true
        } catch (Exception e) { false }
    }
}

int made = 0, reused = 0
def failures = []
File report = new File(project.build.directory, 'aar-prep')
report.mkdirs()
session.projects.findAll { !it.is(project) && it.packaging != 'pom' }.each { p ->
    def repos = p.remoteProjectRepositories
    def ownManaged = (p.dependencyManagement?.dependencies ?: []).collect { it.groupId + ':' + it.artifactId } as Set
    def direct = p.dependencies.collectEntries { [it.groupId + ':' + it.artifactId, it.version] }
    Map pins = new TreeMap()          // g:a -> version (managed, in memory)
    Map added = new LinkedHashMap()   // g:a -> [version, scope] (dependencies, in memory)
    Set excluded = new TreeSet()      // g:a excluded below every direct dependency (in memory)
    def request = {
        def req = new CollectRequest()
        req.setRootArtifact(new DefaultArtifact(p.groupId, p.artifactId, '', 'jar', p.version))
        req.setRepositories(repos)
        def excl = excluded.collect { def (g, a) = it.split(':'); new Exclusion(g, a, '*', '*') }
        p.dependencies.each { d ->
            def dep = toDep(d)
            req.addDependency(excl ? dep.setExclusions(dep.exclusions + excl) : dep)
        }
        added.each { k, vs ->
            def (g, a) = k.split(':')
            req.addDependency(new Dependency(new DefaultArtifact(g, a, '', 'jar', vs[0]), vs[1], false, excl))
        }
        p.dependencyManagement?.dependencies?.each { req.addManagedDependency(toDep(it)) }
        pins.each { k, v ->
            def (g, a) = k.split(':')
            req.addManagedDependency(new Dependency(new DefaultArtifact(g, a, '', 'jar', v), ''))
        }
        req
    }

    def finalRoot = null
    def problems = []
    for (int pass = 0; pass < 5; pass++) {
        // ---- 2a. highest version wins (fixpoint: new versions may ask for newer ones) ----
        if (highestWins) {
            for (int round = 0; round < 8; round++) {
                def requested = [:].withDefault { [] as Set }
                nodes(collect(rawSession, request(), [])).each { n ->
                    requested[ga(n.artifact)] << n.artifact.version
                    if (pins.containsKey(ga(n.artifact)) && n.data['premanaged.version']) requested[ga(n.artifact)] << n.data['premanaged.version']
                }
                def tops = requested.collect { k, vs -> k + ':' + vs.max { new ComparableVersion(it) } }
                moduleInfos(tops, repos).each { k, info ->
                    info.constraints.each { c -> if (requested.containsKey(c[0])) requested[c[0]] << c[1] }
                }
                Map next = new TreeMap(pins)
                requested.each { k, vs ->
                    if (vs.size() < 2 || ownManaged.contains(k)) return
                    String top = vs.max { new ComparableVersion(it) }
                    if (direct.containsKey(k)) {
                        if (pass == 0 && round == 0 && direct[k] && newer(top, direct[k]))
                            log.warn("[aar-prep] ${p.artifactId}: ${k} is declared at ${direct[k]} but a library asks for ${top}")
                    } else if (next[k] == null || newer(top, next[k])) {
                        next[k] = top
                    }
                }
                if (next == pins) break
                pins = next
            }
            // A version that is only a POM (e.g. kotlin-stdlib-common 2.x: Gradle
            // metadata, no jar) would make Maven fail; for those Maven's choice stays.
            pins = pins.findAll { k, v ->
                def (g, a) = k.split(':')
                try {
                    packagingOf(system.resolveArtifact(rawSession, new ArtifactRequest(
                            new DefaultArtifact(g, a, '', 'pom', v), repos, null)).artifact.file) != 'pom'
                } catch (Exception e) { false }
            } as TreeMap
        }

        added.each { k, vs -> if (pins[k] && newer(pins[k], vs[0])) vs[0] = pins[k] }

        // ---- 2b. the graph Maven will use; multiplatform roots without their JVM part ----
        problems = []
        finalRoot = collect(repoSession, request(), problems)
        def finalNodes = nodes(finalRoot)
        def present = finalNodes.collect { ga(it.artifact) } as Set
        boolean more = false
        def infos = moduleInfos(finalNodes.collect { gav(it.artifact) }.unique(), repos)
        def effective = { String t ->   // g:a:v with the version this build will use
            def (g, a, v) = t.split(':')
            String pin = pins[g + ':' + a]
            (pin && newer(pin, v)) ? g + ':' + a + ':' + pin : t
        }
        def add = { String t0, String scope ->
            String t = effective(t0)
            def (g, a, v) = t.split(':')
            String target = g + ':' + a
            if (present.contains(target) || added.containsKey(target) || excluded.contains(target)) return
            added[target] = [v, scope]
            more = true
        }
        finalNodes.each { n ->
            String k = gav(n.artifact)
            def info = infos[k]
            String scope = n.dependency?.scope ?: 'compile'
            // a multiplatform root: its Android (else JVM) part, unless the POM already leads to one
            if (info?.kmpRoot) {
                def parts = (info.androidTargets + info.jvmTargets).collect { it.substring(0, it.lastIndexOf(':')) }
                if (!parts.any { present.contains(it) }) {
                    def android = info.androidTargets.every { served(effective(it), repos) } ? info.androidTargets : []
                    (android ?: info.jvmTargets).each { add(it, scope) }
                }
            }
            // a desktop/JVM part that a POM names directly although the library has an
            // Android part (e.g. org.jetbrains.androidx.*-desktop): take the Android part
            def m = n.artifact.artifactId =~ /^(.+)-(desktop|jvm)$/
            if (m.matches()) {
                String rootKey = n.artifact.groupId + ':' + m.group(1) + ':' + n.artifact.version
                def rinfo = moduleInfos([rootKey], repos)[rootKey]
                def android = rinfo?.androidTargets ?: []
                if (android && !android.any { it.startsWith(ga(n.artifact) + ':') } && android.every { served(effective(it), repos) }) {
                    if (excluded.add(ga(n.artifact))) more = true
                    android.each { add(it, scope) }
                }
            }
        }
        if (!more) break
    }
    problems.each { failures << "${p.artifactId}: ${it}" }

    // the module's model, in memory: what Gradle would have resolved
    if (pins) {
        if (p.model.dependencyManagement == null) p.model.dependencyManagement = new org.apache.maven.model.DependencyManagement()
        pins.each { k, v ->
            def (g, a) = k.split(':')
            p.model.dependencyManagement.addDependency(new org.apache.maven.model.Dependency(groupId: g, artifactId: a, version: v))
        }
        new File(report, "${p.artifactId}-highest-versions.txt").text = pins.collect { k, v -> k + ':' + v }.join('\n') + '\n'
    }
    added.each { k, vs ->
        def (g, a) = k.split(':')
        p.model.addDependency(new org.apache.maven.model.Dependency(groupId: g, artifactId: a, version: vs[0], scope: vs[1]))
    }
    excluded.each { k ->
        def (g, a) = k.split(':')
        p.model.dependencies.each { d -> d.addExclusion(new org.apache.maven.model.Exclusion(groupId: g, artifactId: a)) }
    }
    new File(report, "${p.artifactId}-added-dependencies.txt").text =
            (added.collect { k, vs -> "added ${k}:${vs[0]} (${vs[1]})" } + excluded.collect { "excluded ${it}" }).join('\n') + '\n'
    log.info("[aar-prep] ${p.artifactId}: ${pins.size()} versions raised to the highest requested, " +
            "${added.size()} Android/JVM parts of multiplatform libraries added, ${excluded.size()} desktop/JVM parts excluded (${report})")

    // ---- 3. classes.jar for each AAR in the graph ----
    nodes(finalRoot).each { n ->
        def a = n.artifact
        if (a.extension != 'jar' || a.classifier) return
        File pom = localFile(lrm, localBase, a.groupId, a.artifactId, 'pom', a.version)
        if (!pom.isFile()) { failures << "${p.artifactId}: no POM for ${a} (not served?)"; return }
        File jar = localFile(lrm, localBase, a.groupId, a.artifactId, 'jar', a.version)
        if (packagingOf(pom) != 'aar') {
            // a POM that says jar for a library published only as an AAR (e.g. conceal)
            if (jar.isFile()) return
            try {
                system.resolveArtifact(repoSession, new ArtifactRequest(a, repos, null)); return
            } catch (Exception e) { /* no jar: take the AAR's classes below */ }
        }
        File aar = localFile(lrm, localBase, a.groupId, a.artifactId, 'aar', a.version)
        if (jar.isFile() && aar.isFile() && jar.lastModified() >= aar.lastModified()) { reused++; return }
        try {
            def res = system.resolveArtifact(repoSession, new ArtifactRequest(
                    new DefaultArtifact(a.groupId, a.artifactId, '', 'aar', a.version), repos, null))
            jar.parentFile.mkdirs()
            writeClassesJar(res.artifact.file, jar)
            made++
        } catch (Exception e) {
            failures << "${p.artifactId}: ${a.groupId}:${a.artifactId}:aar:${a.version}: ${e.message}"
        }
    }
}
log.info("[aar-prep] AAR classes jars: ${made} written, ${reused} up to date")
if (failures) {
    failures.unique().each { log.error("[aar-prep] ${it}") }
    throw new IllegalStateException("aar-prep: ${failures.unique().size()} problem(s), see above")
}
