// Android resource step for a Maven module (the part of AGP this build needs).
// Runs at generate-sources through gmavenplus (binds project, session, log), after
// aar-prep.groovy has made every AAR's classes.jar available as its .jar.
//
//  1. sources: copies src/main/java (and src/main/kotlin) minus the patterns in
//     sources-excluded.txt to target/generated-sources/included (the source root),
//     and the tests likewise (tests-excluded.txt) to target/generated-test-sources/included;
//  2. AARs: unpacks res/, assets/, AndroidManifest.xml and R.txt of every AAR on the
//     class path (in class path order) to target/android/aars/;
//  3. resources: copies app and library res to target/android/res/, dropping what
//     the API 29 framework that aapt links against cannot know (folders -vNN with
//     NN > 29, android: attributes, style items and references it lacks);
//  4. manifest: merges the library manifests into the app's;
//  5. aapt: links everything into target/android/resources.ap_ and R.txt;
//  6. R.java for the app package and each library package (a library R holds the
//     symbols of its R.txt), with styleables completed by the framework attrs that
//     step 3 had to drop (ids from android-all's android.R$attr); BuildConfig.java;
//  7. target/test-classes/com/android/tools/test_config.properties for Robolectric.
//
// Properties (pom or -D): android.aapt (aapt), android.frameworkRes (the Debian
// package's /usr/share/android-framework-res/framework-res.apk), android.frameworkApi
// (29), android.minSdk (21), android.targetSdk (35), android.debug (true),
// android.sourceDirs (src/main/java,src/main/kotlin), android.testSourceDirs
// (src/test/java,src/test/kotlin), android.crunch (false: PNGs are not optimized;
// 9-patches are compiled anyway); pom properties buildConfig.NAME become BuildConfig fields.

import groovy.xml.XmlSlurper
import org.codehaus.plexus.util.DirectoryScanner

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.zip.ZipFile

prop = { String name, String dflt ->
    session.userProperties.getProperty(name) ?: project.properties.getProperty(name) ?: dflt
}
File base = project.basedir
// android.projectDir: where src/main and src/test lie, relative to the module (default: .)
File projectDir = new File(base, prop('android.projectDir', '.')).canonicalFile
File build = new File(project.build.directory)
File work = new File(build, 'android')
work.mkdirs()
long t0 = System.currentTimeMillis()

// ---------------------------------------------------------------- 1. sources
// Copies the sources the build compiles into target/ (the module's source roots
// point there): main from src/main/java + src/main/kotlin, tests from
// src/test/java + src/test/kotlin. A file sources-excluded.txt (tests-excluded.txt)
// lists Ant patterns to leave out; an optional sources-included.txt
// (tests-included.txt) lists the only patterns to take. '#' starts a comment.
def patterns = { String name ->
    File f = base.toPath().resolve(name).toFile() // an absolute path (e.g. -Dandroid.sourcesExcluded=...) wins
    f.isFile() ? f.readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll() : null
}
def syncSources = { String label, String dirs, String excludesName, String includesName, File out ->
    List<String> excludes = patterns(excludesName) ?: []
    List<String> includes = patterns(includesName) ?: ['**/*.java', '**/*.kt']
    Map<String, File> wanted = [:]
    dirs.split(',').each { d ->
        File dir = new File(projectDir, d.trim())
        if (!dir.isDirectory()) return
        def ds = new DirectoryScanner()
        ds.basedir = dir
        ds.includes = includes as String[]
        ds.excludes = excludes as String[]
        ds.scan()
        ds.includedFiles.findAll { it.endsWith('.java') || it.endsWith('.kt') }.each {
            wanted[it.replace(File.separatorChar, '/' as char)] = new File(dir, it)
        }
    }
    int copied = 0, removed = 0
    if (out.isDirectory()) {
        out.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            String rel = out.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
            if (!wanted.containsKey(rel)) { f.delete(); removed++ }
        }
    }
    wanted.each { rel, src ->
        File dst = new File(out, rel)
        if (!dst.isFile() || dst.length() != src.length() || dst.lastModified() != src.lastModified()) {
            dst.parentFile.mkdirs()
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
            copied++
        }
    }
    log.info("[android] ${label}: ${wanted.size()} files " +
            "(${copied} copied, ${removed} removed; ${excludes.size()} exclude, ${patterns(includesName) ? includes.size() : 0} include patterns)")
}
syncSources('main sources', prop('android.sourceDirs', 'src/main/java,src/main/kotlin'), prop('android.sourcesExcluded', 'sources-excluded.txt'), 'sources-included.txt',
        new File(build, 'generated-sources/included'))
syncSources('test sources', prop('android.testSourceDirs', 'src/test/java,src/test/kotlin'), 'tests-excluded.txt', 'tests-included.txt',
        new File(build, 'generated-test-sources/included'))

// ---------------------------------------------------------------- 2. AARs
def aars = []          // [key, pkg, dir]
File androidAll = null
project.artifacts.each { a ->
    File f = a.file
    if (a.artifactId == 'android-all' && a.groupId == 'org.robolectric') androidAll = f
    if (f == null || !f.name.endsWith('.jar')) return
    File aar = new File(f.parentFile, f.name[0..-5] + '.aar')
    if (!aar.isFile()) return
    String key = "${a.groupId}__${a.artifactId}"
    File dir = new File(work, "aars/${key}")
    File stamp = new File(dir, '.stamp')
    String want = "${a.version} ${aar.length()} ${aar.lastModified()}"
    if (!(stamp.isFile() && stamp.text == want)) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(aar).withCloseable { zf ->
            zf.entries().each { e ->
                if (e.isDirectory()) return
                if (!(e.name.startsWith('res/') || e.name.startsWith('assets/') ||
                        e.name == 'AndroidManifest.xml' || e.name == 'R.txt')) return
                File out = new File(dir, e.name)
                out.parentFile.mkdirs()
                zf.getInputStream(e).withStream { Files.copy(it, out.toPath()) }
            }
        }
        stamp.text = want
    }
    File man = new File(dir, 'AndroidManifest.xml')
    String pkg = man.isFile() ? new XmlSlurper().parse(man).@package.text() : ''
    aars << [key: key, pkg: pkg, dir: dir]
}
if (androidAll == null) throw new IllegalStateException('org.robolectric:android-all must be a (provided) dependency')

// ---------------------------------------------------------------- inputs fingerprint
String aapt = prop('android.aapt', 'aapt')
File frameworkApk = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
if (!frameworkApk.isFile()) throw new IllegalStateException("${frameworkApk} not found: apt-get install aapt android-framework-res")
try { runTool([aapt, 'version'], work) } catch (IOException e) {
    throw new IllegalStateException("cannot run '${aapt}': apt-get install aapt android-framework-res", e)
}
int frameworkApi = prop('android.frameworkApi', '29') as int
File appManifest = new File(projectDir, 'src/main/AndroidManifest.xml')
List<File> appRes = [new File(projectDir, 'src/main/res')].findAll { it.isDirectory() }
List<File> appAssets = [new File(projectDir, 'src/main/assets')].findAll { it.isDirectory() }
List<Map> resSets = appRes.collect { [key: 'app', dir: it] } +
        aars.findAll { new File(it.dir, 'res').isDirectory() }.collect { [key: it.key, dir: new File(it.dir, 'res')] }

def md = MessageDigest.getInstance('SHA-256')
def feed = { File f ->
    if (f.isDirectory()) f.eachFileRecurse(groovy.io.FileType.FILES) { md.update("${it.path} ${it.length()} ${it.lastModified()}\n".bytes) }
    else if (f.isFile()) md.update("${f.path} ${f.length()} ${f.lastModified()}\n".bytes)
}
([appManifest, frameworkApk, androidAll, new File(project.basedir, 'pom.xml')] + appRes + appAssets + aars.collect { it.dir }).each(feed)
md.update(([aapt, frameworkApi, prop('android.minSdk', '21'), prop('android.targetSdk', '35'), prop('android.debug', 'true'),
            prop('android.crunch', 'false')] + project.properties.findAll { it.key.toString().startsWith('buildConfig.') }.sort()).toString().bytes)
File self = new File(prop('android.resourcesScript', '')
        .replace('${project.parent.basedir}', String.valueOf(project.parent?.basedir)).replace('${project.basedir}', base.path))
if (self.isFile()) md.update(self.bytes) // a changed script redoes the step
String fingerprint = md.digest().encodeHex().toString()
File fpFile = new File(work, 'fingerprint')
File rDir = new File(build, 'generated-sources/android')
File apk = new File(work, 'resources.ap_')
File mergedManifest = new File(work, 'AndroidManifest.xml')
File mergedAssets = new File(work, 'assets')
// namespace: package of R and BuildConfig (AGP's "namespace"; default: the manifest's
// package attribute); applicationId: the package the app runs as (default: namespace)
String appPkg = prop('android.namespace', '') ?: new XmlSlurper().parse(appManifest).@package.text()
if (!appPkg) throw new IllegalStateException('set <android.namespace> in the pom (the manifest has no package attribute)')
String appId = prop('android.applicationId', '') ?: appPkg
project.addCompileSourceRoot(rDir.path)

if (fpFile.isFile() && fpFile.text == fingerprint && apk.isFile() && rDir.isDirectory()) {
    log.info("[android] resources up to date (${aars.size()} AARs)")
} else {
    fpFile.delete()

    // ------------------------------------------------------------ framework symbols
    // Public names of the API-29 framework that aapt links against ...
    Set<String> fw = [] as Set
    def dump = runTool([aapt, 'dump', 'resources', frameworkApk.path], work)
    (dump.out =~ /(?m)^\s*spec resource 0x[0-9a-f]{8} android:([a-z-]+\/[^:\s]+): flags=0x([0-9a-f]{8})/).each { m ->
        if ((Long.parseLong(m[2], 16) & 0x40000000L) != 0) fw << (m[1] as String)
    }
    log.info("[android] framework ${frameworkApk.name}: ${fw.size()} public resources")
    // ... and the ids of all public framework attrs of the SDK the tests run on.
    Map<String, Integer> fwAttrIds = [:]
    new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null).withCloseable { cl ->
        Class.forName('android.R$attr', false, cl).fields.each { fwAttrIds[it.name] = it.getInt(null) }
    }

    // ------------------------------------------------------------ 3. resources
    File resOut = new File(work, 'res')
    resOut.deleteDir()
    Map<String, Set<String>> droppedStyleableAttrs = [:].withDefault { [] as LinkedHashSet }
    Set<String> navigationNames = [] as TreeSet
    Set<String> declaredIds = [] as TreeSet
    List<String> bindingTags = []
    int newerDirs = 0, rewritten = 0
    List<File> resDirs = []
    // <macro> (API 31 resources, e.g. in material) is a compile-time substitution that
    // aapt (v1) lacks: collect all macros (first definition wins) and inline them.
    Map<String, String> macros = [:]
    resSets.each { rs ->
        rs.dir.eachDir { sub ->
            if (!(sub.name == 'values' || sub.name.startsWith('values-'))) return
            sub.eachFileMatch(~/.*\.xml/) { f ->
                String t = f.getText('UTF-8')
                if (!t.contains('<macro')) return
                (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros.putIfAbsent(m[1] as String, (m[2] as String).trim()) }
            }
        }
    }
    String macroRef = /@macro\/([A-Za-z0-9_.]+)/
    def inlineMacros = { String t ->
        if (!t.contains('macro')) return t
        String r = t.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
        for (int depth = 0; depth < 10 && (r =~ macroRef).find(); depth++) {
            r = r.replaceAll(macroRef) { all, n -> macros.containsKey(n) ? macros[n] : all }
        }
        r
    }
    resSets.eachWithIndex { rs, i ->
        File out = new File(resOut, String.format('%03d-%s', i, rs.key))
        resDirs << out
        rs.dir.eachDir { sub ->
            def api = sub.name.split('-').find { it ==~ /v\d+/ }
            if (api && (api.substring(1) as int) > frameworkApi) newerDirs++ // kept, cleaned like the rest
            boolean isValues = sub.name == 'values' || sub.name.startsWith('values-')
            // aapt (v1) has no "navigation" resource type: graphs go to xml/, and
            // R.navigation is written as an alias of those R.xml entries
            String outName = sub.name
            if (sub.name == 'navigation' || sub.name.startsWith('navigation-')) {
                outName = 'xml' + sub.name.substring('navigation'.length())
                sub.eachFile(groovy.io.FileType.FILES) { navigationNames << (it.name.replaceAll(/\..*$/, '') as String) }
            }
            sub.eachFile(groovy.io.FileType.FILES) { f ->
                File dst = new File(out, "${outName}/${f.name}")
                if (dst.exists()) throw new IllegalStateException("${f}: ${dst.name} exists as xml resource too (navigation graphs become xml resources here)")
                dst.parentFile.mkdirs()
                if (f.name.endsWith('.xml')) {
                    String text = f.getText('UTF-8')
                    String fixed = sanitizeXml(text, isValues, fw, droppedStyleableAttrs)
                    if (fixed.contains('@navigation/')) fixed = fixed.replace('@navigation/', '@xml/')
                    if (fixed.contains('macro')) fixed = inlineMacros(fixed)
                    if (outName.startsWith('layout') && fixed.contains('<layout')) {
                        fixed = processDataBindingLayout(fixed, outName, f.name.replaceAll(/\.xml$/, ''), bindingTags)
                    }
                    if (fixed.contains('@+id/')) (fixed =~ /@\+id\/([A-Za-z0-9_.]+)/).each { declaredIds << (it[1] as String) }
                    if (!fixed.is(text)) rewritten++
                    dst.setText(fixed, 'UTF-8')
                } else {
                    Files.copy(f.toPath(), dst.toPath())
                }
            }
        }
    }
    if (bindingTags) new File(work, 'databinding-tags.txt').text = bindingTags.join('\n') + '\n'
    // aapt (v1) wants an id declared before "@id/x" uses it (e.g. a constraint to a
    // later sibling, or a start destination): declare every @+id up front.
    File idsDir = new File(resOut, '999-ids/values')
    idsDir.mkdirs()
    new File(idsDir, 'ids.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            declaredIds.collect { "    <item type=\"id\" name=\"${it}\"/>\n" }.join('') + '</resources>\n', 'UTF-8')
    resDirs << idsDir.parentFile
    log.info("[android] resources: ${resSets.size()} res folders (${newerDirs} of their -vNN folders newer than API ${frameworkApi}), ${rewritten} files rewritten for API ${frameworkApi}")

    // ------------------------------------------------------------ assets
    mergedAssets.deleteDir()
    mergedAssets.mkdirs()
    (appAssets + aars.collect { new File(it.dir, 'assets') }.findAll { it.isDirectory() }).each { dir ->
        dir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            File dst = new File(mergedAssets, dir.toPath().relativize(f.toPath()).toString())
            if (!dst.exists()) { dst.parentFile.mkdirs(); Files.copy(f.toPath(), dst.toPath()) } // first wins
        }
    }

    // ------------------------------------------------------------ 4. manifest
    mergedManifest.setText(mergeManifests(appManifest, aars.collect { new File(it.dir, 'AndroidManifest.xml') }.findAll { it.isFile() }, appPkg, appId), 'UTF-8')
    File aaptManifest = new File(work, 'aapt/AndroidManifest.xml')
    aaptManifest.parentFile.mkdirs()
    aaptManifest.setText(sanitizeXml(mergedManifest.getText('UTF-8'), false, fw, [:].withDefault { [] as Set }), 'UTF-8')

    // ------------------------------------------------------------ 5. aapt
    File symbols = new File(work, 'symbols')
    symbols.deleteDir(); symbols.mkdirs()
    File aaptGen = new File(work, 'aapt/gen')
    aaptGen.deleteDir(); aaptGen.mkdirs()
    def cmd = [aapt, 'package', '-f', '--auto-add-overlay',
               '-M', aaptManifest.path, '-I', frameworkApk.path,
               '--min-sdk-version', prop('android.minSdk', '21'), '--target-sdk-version', prop('android.targetSdk', '35'),
               '-F', apk.path, '-J', aaptGen.path, '--output-text-symbols', symbols.path]
    if (prop('android.crunch', 'false') != 'true') cmd << '--no-crunch'
    if (mergedAssets.list()) cmd += ['-A', mergedAssets.path]
    resDirs.each { cmd += ['-S', it.path] }
    // aapt reports what it still cannot read; drop that attribute or item and retry.
    for (int attempt = 0; ; attempt++) {
        def r = runTool(cmd, work)
        if (r.code == 0) break
        int fixedCount = attempt < 30 ? fixAaptErrors(r.out, droppedStyleableAttrs) : 0
        if (fixedCount == 0) {
            new File(work, "aapt-error.log").text = r.out; throw new IllegalStateException("aapt failed (see ${work}/aapt-error.log):\n${r.out.readLines().findAll { it.contains("rror") }.take(40).join("\n")}")
        }
        log.info("[android] aapt: dropped ${fixedCount} attribute(s)/item(s) it cannot read, retrying")
    }

    // ------------------------------------------------------------ 6. R.java + BuildConfig
    rDir.deleteDir()
    def table = parseRTxt(new File(symbols, 'R.txt'), droppedStyleableAttrs, fwAttrIds)
    if (navigationNames) {
        def nav = table.plain.computeIfAbsent('navigation') { new LinkedHashMap() }
        navigationNames.each { n -> nav[n] = table.plain['xml'][n] }
    }
    writeR(rDir, appPkg, table, null)
    int libs = 0
    // A library's R holds the symbols its R.txt lists; an AAR with resources but no
    // R.txt gets all symbols; one without resources (e.g. a Kotlin-multiplatform
    // "anchor" AAR) or with an empty R.txt gets no R.
    aars.findAll { it.pkg && it.pkg != appPkg }.groupBy { it.pkg }.each { pkg, list ->
        def rtxts = list.collect { new File(it.dir, 'R.txt') }.findAll { it.isFile() && it.length() > 0 }
        if (!rtxts.isEmpty()) {
            Set<String> keep = [] as Set
            rtxts.each { it.eachLine { l -> def p = l.split(' '); if (p.length >= 3) keep << (p[1] + '/' + p[2]) } }
            writeR(rDir, pkg, table, keep)
        } else if (list.any { !new File(it.dir, 'R.txt').isFile() && new File(it.dir, 'res').isDirectory() }) {
            writeR(rDir, pkg, table, null)
        } else return
        libs++
    }
    // symbols that libraries were built with but that are not in the final table
    // (mostly version skew between a library and the newer dependency chosen here)
    def missing = []
    aars.each { aarInfo ->
        File rt = new File(aarInfo.dir, 'R.txt')
        if (!rt.isFile()) return
        rt.eachLine { l ->
            def p = l.split(' ')
            if (p.length < 3) return
            boolean present = p[1] == 'styleable' ? (table.styleables.containsKey(p[2]) || table.styleables.any { k, v -> p[2].startsWith(k + '_') })
                    : table.plain[p[1]]?.containsKey(p[2])
            if (!present) missing << "${aarInfo.key} ${p[1]}/${p[2]}"
        }
    }
    new File(work, 'missing-library-symbols.txt').text = missing.join('\n') + '\n'
    if (missing) log.info("[android] ${missing.size()} symbols from libraries' R.txt are not in the linked table (see ${work}/missing-library-symbols.txt)")
    writeBuildConfig(rDir, appPkg, appId, mergedManifest)
    fpFile.text = fingerprint
    log.info("[android] aapt: ${apk.name} and R for ${appPkg} + ${libs} library packages in ${System.currentTimeMillis() - t0} ms")
}

// ---------------------------------------------------------------- 7. Robolectric
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """# written by android-resources.groovy
android_merged_manifest=${mergedManifest.absolutePath}
android_merged_assets=${mergedAssets.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPkg}
"""

// ================================================================= helpers

Map runTool(List cmd, File dir) {
    def pb = new ProcessBuilder(cmd.collect { it.toString() }).directory(dir).redirectErrorStream(true)
    def p = pb.start()
    String out = p.inputStream.getText('UTF-8')
    [code: p.waitFor(), out: out]
}

// Drops what the API-N framework does not define: android:X attributes, style items
// <item name="android:X">, styleable entries <attr name="android:X"/> (remembered, to
// be put back into R with their real ids) and anything referencing @android:type/X or
// ?android:attr/X. Returns the same String object when nothing changed.
String sanitizeXml(String text, boolean isValues, Set fw, Map dropped) {
    if (!text.contains('android:') && !(isValues && (text.contains('<id') || text.contains('%</dimen>') || text.contains('%p</dimen>')))) return text
    String s = text
    def unknownRef = { String v ->
        def m = v =~ /[@?]\+?android:(?:([a-z-]+)\/)?([A-Za-z0-9_.$]+)/
        for (x in m) {
            String type = x[1] ?: 'attr'
            if (v.startsWith('@*') || v.contains('@*android')) continue
            if (!fw.contains(type + '/' + x[2])) return true
        }
        false
    }
    if (isValues) {
        // <id name="x"/> is written <item type="id" name="x"/> for aapt (v1)
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        // aapt (v1) takes a fraction dimen only as an item with format="fraction"
        s = s.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        // a styleable may not give a framework attr a format again
        s = s.replaceAll(/(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")/, '$1$2')
        s = s.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
        // styleable entries
        s = s.replaceAll(/(?s)<declare-styleable\s+name="([^"]+)"[^>]*>.*?<\/declare-styleable>/) { all, name ->
            all.replaceAll(/(?s)<attr\s+name="android:([A-Za-z0-9_]+)"[^>]*?(\/>|>.*?<\/attr>)/) { a, attr, rest ->
                if (fw.contains('attr/' + attr)) return a
                dropped[name] << attr
                ''
            }
        }
        // style items (by name, or by a value that references an unknown framework resource)
        s = s.replaceAll(/(?s)<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(\/>|>(.*?)<\/item>)/) { all, attr, rest, value ->
            (fw.contains('attr/' + attr) && !(value && unknownRef(value))) ? all : ''
        }
        s = s.replaceAll(/(?s)<item\s+name="([^"]+)"[^>]*>([^<]*)<\/item>/) { all, n, value ->
            (value.contains('android:') && unknownRef(value)) ? '' : all
        }
        // resources whose value is an unknown framework reference, e.g. <color name="x">@android:color/system_accent1_500</color>
        // (values-v31+): kept with a placeholder value, so that their R fields exist
        def placeholder = [color: '#ff888888', dimen: '0dp', string: '', integer: '0', bool: 'false', drawable: '#ff888888']
        s = s.replaceAll(/(?s)(<(color|dimen|string|integer|bool|drawable)\s+name="[^"]+"[^>]*>)\s*([@?]\+?android:[^<\s]+)\s*(<\/\2>)/) { all, open, t, value, close ->
            unknownRef(value) ? open + placeholder[t] + close : all
        }
        // style parents the framework lacks: the style keeps its items, without that parent
        s = s.replaceAll(/\s+parent="@?android:(?:style\/)?([A-Za-z0-9_.]+)"/) { all, name ->
            fw.contains('style/' + name) ? all : ''
        }
    }
    // attributes in the android namespace, and any attribute whose value is an unknown reference
    s = s.replaceAll(/\s+android:([A-Za-z0-9_]+)\s*=\s*"([^"]*)"/) { all, attr, value ->
        (fw.contains('attr/' + attr) && !unknownRef(value)) ? all : ''
    }
    s = s.replaceAll(/\s+([A-Za-z0-9_]+:[A-Za-z0-9_]+)\s*=\s*"([@?]\+?android:[^"]*)"/) { all, attr, value ->
        unknownRef(value) ? '' : all
    }
    s == text ? text : s
}

// Data binding layout (root <layout>, optional <data>, @{...} expressions), as AGP's
// layout processor leaves it for aapt: <data> removed, the view inside <layout> becomes
// the root with android:tag="<folder>/<name>_0", each other element with expressions
// gets android:tag="binding_N" (N = 1, 2, ... in document order; <include> not
// counted), expressions are removed (or replaced by their default=...). The tags are
// listed in target/android/databinding-tags.txt to check hand-written binding classes.
String processDataBindingLayout(String text, String folder, String name, List report) {
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
    dbf.namespaceAware = true
    def doc = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(text)))
    def layout = doc.documentElement
    if (layout.tagName != 'layout') return text
    String A = 'http://schemas.android.com/apk/res/android', X = 'http://www.w3.org/2000/xmlns/'
    def elems = { el -> (0..<el.childNodes.length).collect { el.childNodes.item(it) }.findAll { it.nodeType == 1 } }
    def root = elems(layout).find { it.tagName != 'data' }
    if (root == null) throw new IllegalStateException("${folder}/${name}.xml: <layout> without a view")
    def la = layout.attributes
    for (int i = 0; i < la.length; i++) {
        def at = la.item(i)
        if (at.name.startsWith('xmlns') && !root.hasAttribute(at.name)) root.setAttributeNS(X, at.name, at.value)
    }
    def strip = { el ->
        boolean had = false
        def attrs = el.attributes
        for (int i = attrs.length - 1; i >= 0; i--) {
            def at = attrs.item(i)
            String v = at.value.trim()
            if (!(v.startsWith('@{') || v.startsWith('@={'))) continue
            had = true
            def dm = v =~ /,\s*default\s*=\s*(.*?)\s*}$/
            if (dm.find()) at.value = dm.group(1).replaceAll(/^[`'"]|[`'"]$/, '')
            else el.removeAttributeNode(at)
        }
        had
    }
    strip(root)
    String rootTag = "${folder}/${name}_0"
    root.setAttributeNS(A, 'android:tag', rootTag)
    report << "${folder}/${name}.xml: root <${root.tagName}> tag=${rootTag}"
    int next = 1
    def walk
    walk = { el ->
        elems(el).each { c ->
            if (strip(c) && c.tagName != 'include') {
                c.setAttributeNS(A, 'android:tag', "binding_${next}")
                report << "${folder}/${name}.xml:   <${c.tagName}${c.getAttributeNS(A, 'id') ? ' ' + c.getAttributeNS(A, 'id') : ''}> tag=binding_${next}"
                next++
            }
            walk(c)
        }
    }
    walk(root)
    def out = dbf.newDocumentBuilder().newDocument()
    out.appendChild(out.importNode(root, true))
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    def sw = new StringWriter()
    tf.transform(new javax.xml.transform.dom.DOMSource(out), new javax.xml.transform.stream.StreamResult(sw))
    sw.toString()
}

// Parses aapt errors "file:line: error: ..." and removes the offending attribute or
// item on that line of our copy. Returns how many were removed.
int fixAaptErrors(String out, Map dropped) {
    int n = 0
    def seen = [] as Set<String>
    (out =~ /(?m)^(.+?\.xml):(\d+): error: (.*)$/).each { m ->
        File f = new File(m[1])
        int line = m[2] as int
        String msg = m[3]
        if (!f.isFile() || !seen.add("${f}:${line}:${msg}")) return
        def lines = f.readLines('UTF-8')
        if (line < 1 || line > lines.size()) return
        String l = lines[line - 1]
        String nl = l
        def at = msg =~ /at '([^']+)' with value '([^']*)'/
        def attrMsg = msg =~ /attr '([^']+)'/
        if (at.find()) {
            String name = at.group(1)
            nl = l.replaceAll(/\s*(?:[A-Za-z0-9_]+:)?\Q${name}\E\s*=\s*"[^"]*"/, '')
            if (nl == l) nl = l.replaceAll(/(?s)<item\s+name="(?:[A-Za-z0-9_]+:)?\Q${name}\E".*?(\/>|<\/item>)/, '')
        } else if (attrMsg.find()) {
            String name = attrMsg.group(1)
            nl = l.replaceAll(/(?s)<item\s+name="\Q${name}\E".*?(\/>|<\/item>)/, '')
            if (nl == l) nl = l.replaceAll(/\s*\Q${name}\E\s*=\s*"[^"]*"/, '')
        } else if (msg.contains('No resource found that matches the given name')) {
            nl = l.replaceAll(/(?s)<item\s+name="[^"]+"[^>]*>[^<]*<\/item>/, '')
        }
        if (nl != l) {
            lines[line - 1] = nl
            f.setText(lines.join('\n') + '\n', 'UTF-8')
            n++
        }
    }
    n
}

// Merges library manifests into the app manifest: their application components,
// permissions and queries; ${applicationId} placeholders; tools:node="remove" and
// tools:node="merge" of the app on elements with the same android:name.
String mergeManifests(File appManifest, List<File> libs, String appPkg, String appId) {
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
    dbf.namespaceAware = true
    String A = 'http://schemas.android.com/apk/res/android', T = 'http://schemas.android.com/tools'
    def doc = dbf.newDocumentBuilder().parse(appManifest)
    def root = doc.documentElement
    def appEl = root.getElementsByTagName('application').item(0)
    if (appEl == null) { appEl = doc.createElement('application'); root.appendChild(appEl) }
    def children = { el -> (0..<el.childNodes.length).collect { el.childNodes.item(it) }.findAll { it.nodeType == 1 } }
    def nameOf = { el -> el.getAttributeNS(A, 'name') }
    def find = { parent, tag, name -> children(parent).find { it.tagName == tag && nameOf(it) == name } }
    def full = { String n, String pkg -> n.startsWith('.') ? pkg + n : (n.contains('.') || !pkg ? n : "${pkg}.${n}") }
    libs.each { lf ->
        def ldoc = dbf.newDocumentBuilder().parse(lf)
        def lroot = ldoc.documentElement
        String lpkg = lroot.getAttribute('package')
        children(lroot).each { el ->
            if (el.tagName in ['uses-permission', 'uses-permission-sdk-23', 'permission', 'uses-feature']) {
                if (!find(root, el.tagName, nameOf(el))) root.insertBefore(doc.importNode(el, true), appEl)
            } else if (el.tagName == 'queries') {
                root.insertBefore(doc.importNode(el, true), appEl)
            } else if (el.tagName == 'application') {
                children(el).each { c ->
                    String n = nameOf(c)
                    if (n && c.tagName != 'meta-data' && c.tagName != 'uses-library') c.setAttributeNS(A, 'android:name', full(n, lpkg))
                    def mine = find(appEl, c.tagName, nameOf(c))
                    if (mine == null) {
                        appEl.appendChild(doc.importNode(c, true))
                    } else if (mine.getAttributeNS(T, 'node') != 'remove') {
                        // same component from two places: merge children (meta-data etc.)
                        children(c).each { cc ->
                            def other = find(mine, cc.tagName, nameOf(cc))
                            if (other == null) mine.appendChild(doc.importNode(cc, true))
                        }
                    }
                }
            }
        }
    }
    // resolve app-relative names, apply tools:node="remove", drop tools attributes
    def walk
    walk = { el ->
        children(el).each { c ->
            if (c.getAttributeNS(T, 'node') in ['remove', 'removeAll']) { el.removeChild(c); return }
            walk(c)
        }
        def attrs = el.attributes
        for (int i = attrs.length - 1; i >= 0; i--) {
            def at = attrs.item(i)
            if (at.namespaceURI == T || (at.name == 'xmlns:tools')) el.removeAttributeNode(at)
        }
    }
    walk(root)
    children(appEl).each { c ->
        String n = nameOf(c)
        if (n && c.tagName != 'meta-data' && c.tagName != 'uses-library') c.setAttributeNS(A, 'android:name', full(n, appPkg))
    }
    String app = appEl.getAttributeNS(A, 'name')
    if (app) appEl.setAttributeNS(A, 'android:name', full(app, appPkg))
    // what AGP takes from the build file: package = applicationId, uses-sdk, versions
    root.setAttribute('package', appId)
    if (!root.getAttributeNS(A, 'versionCode')) root.setAttributeNS(A, 'android:versionCode', prop('android.versionCode', '1'))
    if (!root.getAttributeNS(A, 'versionName')) root.setAttributeNS(A, 'android:versionName', prop('android.versionName', project.version))
    if (!children(root).any { it.tagName == 'uses-sdk' }) {
        def sdk = doc.createElement('uses-sdk')
        sdk.setAttributeNS(A, 'android:minSdkVersion', prop('android.minSdk', '21'))
        sdk.setAttributeNS(A, 'android:targetSdkVersion', prop('android.targetSdk', '35'))
        root.insertBefore(sdk, children(root)[0])
    }
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
    def sw = new StringWriter()
    tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    sw.toString().replace('${applicationId}', appId).replaceAll(/(?m)^\s*\n/, '')
}

// R.txt of aapt -> [type: [name: value]]; styleables get back the framework attrs
// that were dropped for aapt, with their real ids, sorted by id like aapt does.
Map parseRTxt(File rtxt, Map droppedStyleableAttrs, Map fwAttrIds) {
    def table = new TreeMap().withDefault { new LinkedHashMap() }
    def arrays = [:]
    rtxt.eachLine { l ->
        def m = l =~ /^int\[\] styleable (\S+) \{ ?(.*?) ?\}$/
        if (m.matches()) {
            arrays[m.group(1)] = m.group(2) ? m.group(2).split(/,\s*/).collect { Long.decode(it).intValue() } : []
            return
        }
        def p = l.split(' ', 4)
        if (p.length == 4 && p[0] == 'int') table[p[1]][p[2]] = p[3]
    }
    // index fields Styleable_attr -> attr names per styleable
    def idx = table['styleable'] ?: [:]
    def names = arrays.keySet().sort { -it.length() }
    def entries = [:].withDefault { [] }   // styleable -> [[attrName, id]]
    idx.each { field, v ->
        String s = names.find { field.startsWith(it + '_') }
        if (s == null) return
        entries[s] << [field.substring(s.length() + 1), arrays[s][v as int]]
    }
    def styleables = new TreeMap()
    arrays.each { s, ids ->
        def list = entries[s]
        droppedStyleableAttrs[s]?.each { attr ->
            Integer id = fwAttrIds[attr]
            if (id != null && !list.any { it[0] == "android_${attr}" }) list << ["android_${attr}", id]
        }
        list.sort { a, b -> Integer.compareUnsigned(a[1], b[1]) }
        styleables[s] = list
    }
    [plain: new TreeMap(table.findAll { it.key != 'styleable' }), styleables: styleables]
}

// Writes package/R.java; keep = set of "type/name" to write (null: all).
void writeR(File dir, String pkg, Map table, Set keep) {
    File f = new File(dir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "/* generated by android-resources.groovy from aapt's R.txt */\npackage ${pkg};\n\npublic final class R {\n"
        table.plain.each { type, entries ->
            def sel = keep == null ? entries : entries.findAll { keep.contains(type + '/' + it.key) }
            if (!sel) return
            w << "  public static final class ${type} {\n"
            sel.each { n, v -> w << "    public static final int ${n} = ${v};\n" }
            w << "  }\n"
        }
        def st = keep == null ? table.styleables : table.styleables.findAll { keep.contains('styleable/' + it.key) }
        if (st) {
            w << "  public static final class styleable {\n"
            st.each { s, list ->
                w << "    public static final int[] ${s} = { ${list.collect { String.format('0x%08x', it[1]) }.join(', ')} };\n"
                list.eachWithIndex { e, i -> w << "    public static final int ${s}_${e[0]} = ${i};\n" }
            }
            w << "  }\n"
        }
        w << "}\n"
    }
}

void writeBuildConfig(File dir, String pkg, String appId, File manifest) {
    def m = new XmlSlurper().parse(manifest).declareNamespace(android: 'http://schemas.android.com/apk/res/android')
    String versionCode = m.'@android:versionCode'.text() ?: prop('android.versionCode', '1')
    String versionName = m.'@android:versionName'.text() ?: prop('android.versionName', project.version)
    boolean debug = prop('android.debug', 'true') == 'true'
    def fields = project.properties.findAll { it.key.toString().startsWith('buildConfig.') }.sort { it.key }
    File f = new File(dir, pkg.replace('.', '/') + '/BuildConfig.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "/* generated by android-resources.groovy */\npackage ${pkg};\n\npublic final class BuildConfig {\n"
        w << "  public static final boolean DEBUG = ${debug};\n"
        w << "  public static final String APPLICATION_ID = \"${appId}\";\n"
        w << "  public static final String BUILD_TYPE = \"${debug ? 'debug' : 'release'}\";\n"
        w << "  public static final int VERSION_CODE = ${versionCode};\n"
        w << "  public static final String VERSION_NAME = \"${versionName}\";\n"
        fields.each { k, v ->
            String name = k.toString().substring('buildConfig.'.length())
            String val = v.toString()
            if (val ==~ /true|false/) w << "  public static final boolean ${name} = ${val};\n"
            else if (val ==~ /-?\d{1,9}/) w << "  public static final int ${name} = ${val};\n"
            else w << "  public static final String ${name} = \"${val.replace('\\', '\\\\').replace('"', '\\"')}\";\n"
        }
        w << "}\n"
    }
}
