// Data binding classes that AGP's data-binding compiler would generate, written from
// the layouts (gmavenplus binds project, session, log). Runs at generate-sources after
// android-resources.groovy.
//
// Every layout in src/main/res/layout whose root carries android:tag="layout/<name>_0"
// (the processed form) gets <Name>Binding (abstract: one final field per view with an
// id, and per <include> with an id) and <Name>BindingImpl (maps the views with
// mapBindings), in the style of the hand-written pairs, which win where they exist.
// Slots: 0 is the root, binding_N tags keep N, then the includes, then the ids, each
// in document order. Also androidx.databinding.DataBindingComponent and
// androidx.databinding.DataBinderMapperImpl (merging <app>.DataBinderMapperImpl).
// A view class of the app that is not compiled yet (sources-excluded.txt) is typed as
// its nearest framework class so the build goes on; the log names it.

def prop = { String name, String dflt ->
    session.userProperties.getProperty(name) ?: project.properties.getProperty(name) ?: dflt
}
File src = new File(project.basedir, prop('android.projectDir', '.')).canonicalFile
String pkg = prop('android.namespace', '')
File out = new File(project.build.directory, 'generated-sources/bindings')
File included = new File(project.build.directory, 'generated-sources/included')
out.deleteDir()
new File(out, pkg.replace('.', '/') + '/databinding').mkdirs()
project.addCompileSourceRoot(out.path)

String camel(String s, boolean upper) {
    String r = s.split('_').findAll().collect { it[0].toUpperCase() + it.substring(1) }.join('')
    upper ? r : r[0].toLowerCase() + r.substring(1)
}

String viewClass(String tag, File included, List<String> notYet) {
    String app = session.userProperties.getProperty('android.namespace') ?: project.properties.getProperty('android.namespace')
    if (tag == 'fragment') return 'android.view.View'
    if (tag == 'WebView') return 'android.webkit.WebView'
    if (!tag.contains('.')) return (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup'] ? 'android.view.' : 'android.widget.') + tag
    String path = tag.replace('.', '/')
    if (tag.startsWith(app + '.') &&
            !new File(included, path + '.kt').isFile() && !new File(included, path + '.java').isFile()) {
        notYet << tag
        return 'android.view.View'
    }
    tag
}

String ANDROID = 'http://schemas.android.com/apk/res/android'
def parse = { File f ->
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
    dbf.namespaceAware = true
    dbf.newDocumentBuilder().parse(f).documentElement
}
def layouts = [:] as TreeMap  // name -> file
File layoutDir = new File(src, 'src/main/res/layout')
if (layoutDir.isDirectory()) layoutDir.eachFileMatch(~/.*\.xml/) { f ->
    String name = f.name - '.xml'
    if (parse(f).getAttributeNS(ANDROID, 'tag') == "layout/${name}_0".toString()) layouts[name] = f
}

File own = new File(src, 'src/main/java/' + pkg.replace('.', '/') + '/databinding')
int written = 0
List<String> notYet = []
layouts.each { String name, File f ->
    String cls = camel(name, true) + 'Binding'
    def doc = parse(f)
    // slots
    List<Map> views = []      // [slot, id, type, tagged, include]
    Map<Integer, List<Map>> includesByParent = [:].withDefault { [] }
    int maxTag = 0
    List<org.w3c.dom.Element> all = []
    def walk
    walk = { org.w3c.dom.Element e -> all << e; e.childNodes.each { n -> if (n instanceof org.w3c.dom.Element) walk(n) } }
    walk(doc)
    all.each { e ->
        def m = (e.getAttributeNS(ANDROID, 'tag') =~ /^binding_(\d+)$/)
        if (m.find()) maxTag = Math.max(maxTag, m.group(1) as int)
    }
    int next = maxTag + 1
    Set<String> seen = [] as Set
    def idOf = { org.w3c.dom.Element e -> e.getAttributeNS(ANDROID, 'id').replaceFirst(/^@\+?id\//, '') }
    def slotOf = { org.w3c.dom.Element e ->
        if (e.is(doc)) return 0
        def m = (e.getAttributeNS(ANDROID, 'tag') =~ /^binding_(\d+)$/)
        m.find() ? (m.group(1) as int) : -1
    }
    Map rootInfo = [slot: 0, id: idOf(doc), type: viewClass(doc.tagName, included, notYet), tagged: true]
    views << rootInfo
    all.findAll { !it.is(doc) && slotOf(it) > 0 }.each { e ->
        views << [slot: slotOf(e), id: idOf(e), type: viewClass(e.tagName, included, notYet), tagged: true]
    }
    all.findAll { it.tagName == 'include' && idOf(it) }.each { e ->
        String lay = e.getAttribute('layout').replaceFirst('@layout/', '')
        int parent = slotOf((org.w3c.dom.Element) e.parentNode)
        if (parent < 0) throw new IllegalStateException("${f.name}: the parent of <include ${idOf(e)}> needs android:tag=\"binding_N\"")
        Map v = [slot: next++, id: idOf(e), type: "${pkg}.databinding.${camel(lay, true)}Binding", include: lay]
        views << v
        includesByParent[parent] << v
    }
    all.findAll { !it.is(doc) && it.tagName != 'include' && slotOf(it) < 0 && idOf(it) }.each { e ->
        views << [slot: next++, id: idOf(e), type: viewClass(e.tagName, included, notYet), withId: true]
    }
    List<Map> fields = views.findAll { it.id && seen.add(it.id) }.sort { camel(it.id, false) }
    fields.each { it.field = camel(it.id, false) }
    List<Map> incs = views.findAll { it.include && it.field }
    int count = next

    if (!new File(own, cls + '.java').isFile()) {
        new File(out, pkg.replace('.', '/') + "/databinding/${cls}.java").withWriter('UTF-8') { w ->
            w << "/* generated by data-binding.groovy from layout/${name}.xml */\n"
            w << "package ${pkg}.databinding;\n\n"
            w << "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
            w << "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
            w << "import androidx.databinding.DataBindingUtil;\nimport androidx.databinding.ViewDataBinding;\n"
            w << "import ${pkg}.R;\n\n"
            w << "public abstract class ${cls} extends ViewDataBinding {\n"
            fields.each { w << "  @NonNull\n  public final ${it.type} ${it.field};\n\n" }
            w << "  protected ${cls}(Object _bindingComponent, View _root, int _localFieldCount"
            fields.each { w << ",\n      ${it.type} ${it.field}" }
            w << ") {\n    super(_bindingComponent, _root, _localFieldCount);\n"
            fields.each { w << "    this.${it.field} = ${it.field};\n" }
            w << "  }\n\n"
            w << """  @NonNull
  public static ${cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ${cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<${cls}>inflateInternal(inflater, R.layout.${name}, root, attachToRoot, component);
  }

  @NonNull
  public static ${cls} inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ${cls} inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<${cls}>inflateInternal(inflater, R.layout.${name}, null, false, component);
  }

  @NonNull
  public static ${cls} bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ${cls} bind(@NonNull View view, @Nullable Object component) {
    return (${cls})bind(component, view, R.layout.${name});
  }
}
"""
        }
        written++
    }
    if (!new File(own, cls + 'Impl.java').isFile()) {
        String impl = cls + 'Impl'
        new File(out, pkg.replace('.', '/') + "/databinding/${impl}.java").withWriter('UTF-8') { w ->
            w << "/* generated by data-binding.groovy from layout/${name}.xml */\n"
            w << "package ${pkg}.databinding;\n\n"
            w << "import android.view.View;\nimport androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
            w << "import androidx.databinding.ViewDataBinding;\nimport ${pkg}.R;\n\n"
            w << "public class ${impl} extends ${cls} {\n\n"
            w << "    @Nullable\n    private static final ViewDataBinding.IncludedLayouts sIncludes;\n"
            w << "    @Nullable\n    private static final android.util.SparseIntArray sViewsWithIds;\n"
            w << "    static {\n"
            if (incs) {
                w << "        sIncludes = new ViewDataBinding.IncludedLayouts(${count});\n"
                includesByParent.each { parent, list ->
                    w << "        sIncludes.setIncludes(${parent},\n"
                    w << "            new String[] {${list.collect { "\"${it.include}\"" }.join(', ')}},\n"
                    w << "            new int[] {${list.collect { it.slot }.join(', ')}},\n"
                    w << "            new int[] {${list.collect { "R.layout.${it.include}" }.join(', ')}});\n"
                }
            } else {
                w << "        sIncludes = null;\n"
            }
            def withIds = views.findAll { it.withId }
            if (withIds) {
                w << "        sViewsWithIds = new android.util.SparseIntArray();\n"
                withIds.each { w << "        sViewsWithIds.put(R.id.${it.id}, ${it.slot});\n" }
            } else {
                w << "        sViewsWithIds = null;\n"
            }
            w << "    }\n\n"
            w << "    public ${impl}(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {\n"
            w << "        this(bindingComponent, root, mapBindings(bindingComponent, root, ${count}, sIncludes, sViewsWithIds));\n    }\n\n"
            w << "    private ${impl}(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {\n"
            w << "        super(bindingComponent, root, ${incs.size()}"
            fields.each { w << "\n            , (${it.type}) bindings[${it.slot}]" }
            w << ");\n"
            incs.each { w << "        setContainedBinding(this.${it.field});\n" }
            views.findAll { it.tagged }.each { w << "        ((View) bindings[${it.slot}]).setTag(null);\n" }
            w << "        setRootTag(root);\n        invalidateAll();\n    }\n\n"
            w << "    @Override\n    public void invalidateAll() {\n        synchronized(this) {\n            mDirtyFlags = 0x1L;\n        }\n"
            incs.each { w << "        ${it.field}.invalidateAll();\n" }
            w << "        requestRebind();\n    }\n\n"
            w << "    @Override\n    public boolean hasPendingBindings() {\n        synchronized(this) {\n            if (mDirtyFlags != 0) {\n                return true;\n            }\n        }\n"
            incs.each { w << "        if (${it.field}.hasPendingBindings()) {\n            return true;\n        }\n" }
            w << "        return false;\n    }\n\n"
            w << "    @Override\n    public boolean setVariable(int variableId, @Nullable Object variable) {\n        return true;\n    }\n\n"
            if (incs) {
                w << "    @Override\n    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {\n"
                w << "        super.setLifecycleOwner(lifecycleOwner);\n"
                incs.each { w << "        ${it.field}.setLifecycleOwner(lifecycleOwner);\n" }
                w << "    }\n\n"
            }
            w << "    @Override\n    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n        return false;\n    }\n\n"
            w << "    @Override\n    protected void executeBindings() {\n        synchronized(this) {\n            mDirtyFlags = 0;\n        }\n"
            incs.each { w << "        executeBindingsOn(${it.field});\n" }
            w << "    }\n\n    private long mDirtyFlags = 0xffffffffffffffffL;\n}\n"
        }
        written++
    }
}

// What AGP generates beside the app's own mapper
File adb = new File(out, 'androidx/databinding')
adb.mkdirs()
new File(adb, 'DataBindingComponent.java').text = '''/* generated by data-binding.groovy: the data binding runtime is compiled against this
   interface but does not ship it */
package androidx.databinding;

public interface DataBindingComponent {
}
'''
boolean mapper = new File(included, pkg.replace('.', '/') + '/DataBinderMapperImpl.java').isFile()
new File(adb, 'DataBinderMapperImpl.java').text = """/* generated by data-binding.groovy: the mapper DataBindingUtil instantiates by this name */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        ${mapper ? "addMapper(new ${pkg}.DataBinderMapperImpl());" : 'addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());'}
    }
}
"""
if (notYet) log.warn("[data-binding] typed as View until their sources are built: ${notYet.toSet().sort().join(', ')}")
log.info("[data-binding] ${layouts.size()} binding layouts, ${written} classes generated")
