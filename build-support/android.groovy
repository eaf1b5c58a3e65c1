// Run by gmavenplus-plugin in generate-sources (bindings: project, session, log).
// 1. unpacks every resolved AAR (direct and transitive) into target/aar/<g>-<a>-<v>/
// 2. adds each AAR's classes.jar (and libs/*.jar) as a system-scoped dependency and forces Maven to
//    re-resolve, so javac, kotlinc and surefire all see them
// 3. runs Debian's aapt: R.java for the app package and every library package (--extra-packages),
//    R.txt, and the resource apk target/resources.ap_
// 4. writes com/android/tools/test_config.properties (Robolectric reads it from the test class path)
// 5. copies src/main/java and stubs/java, less the files named in the pom's build.excludes, into
//    target/filtered-sources, the one main source root kotlinc and javac compile; adds stubs/host
//    (the host stand-in, run under Robolectric) as a test source root
import org.apache.maven.model.Dependency
import org.apache.maven.model.Resource
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

File basedir = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
String appPackage = project.properties['android.package']
String aapt = project.properties['android.aapt'] ?: 'aapt'
String frameworkRes = project.properties['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'
File manifest = new File(basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(basedir, 'src/main/res')
File appAssets = new File(basedir, 'src/main/assets')

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
    }
}

// AAR res is written for aapt2; two things aapt (v1) rejects are rewritten once, at unpack time:
// a format= on a re-declared framework attribute inside <declare-styleable> ("Attribute android:alpha
// has already been defined", constraintlayout 2.x), the <id name=".."/> shorthand (lifecycle 2.3),
// and forward "@id/x" references in layouts (material 1.4).
def sanitizeValues = { File res ->
    // aapt2 accepts forward references "@id/x" to ids declared later in the file; aapt needs "@+id/x"
    (res.listFiles() ?: []).findAll { it.directory && !it.name.startsWith('values') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            if (t.contains('"@id/')) f.setText(t.replace('"@id/', '"@+id/'), 'UTF-8')
        }
    }
    (res.listFiles() ?: []).findAll { it.directory && it.name.startsWith('values') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            String u = t.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                        .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
                        // aapt2-only shorthand <id name="x"/> (lifecycle, savedstate) -> <item type="id" .../>
                        .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
}

def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir)
        sanitizeValues(new File(dir, 'res'))
        stamp.text = a.file.absolutePath
    }
    def jars = []
    if (new File(dir, 'classes.jar').isFile()) jars << new File(dir, 'classes.jar')
    (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort().each { jars << it }
    jars.eachWithIndex { File j, int i ->
        def d = new Dependency()
        d.groupId = a.groupId
        d.artifactId = a.artifactId
        d.version = a.version
        d.type = 'jar'
        d.classifier = i == 0 ? 'aar-classes' : "aar-lib${i}"
        d.scope = 'system'
        d.systemPath = j.absolutePath
        project.model.addDependency(d)
    }
    def m = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)
    String pkg = m.find() ? m.group(1) : null
    File res = new File(dir, 'res')
    File rtxt = new File(dir, 'R.txt')
    boolean hasRes = res.isDirectory() && res.list().length > 0
    boolean hasSymbols = rtxt.isFile() && rtxt.length() > 0
    libs << [id: "${a.groupId}:${a.artifactId}:${a.version}", pkg: pkg, res: hasRes ? res : null, rtxt: rtxt, symbols: hasSymbols]
}
// Make Maven resolve again before the next mojo (kotlin/javac), now with the system-scoped jars.
project.setResolvedArtifacts(null)
project.setDependencyArtifacts(null)
log.info("android: ${libs.size()} AARs unpacked; classes jars added to the class path")

// ---- aapt ----
File gen = new File(target, 'generated-sources/aapt')
File symDir = new File(target, 'aapt')
File resApk = new File(target, 'resources.ap_')
gen.deleteDir(); gen.mkdirs(); symDir.mkdirs()
def extra = libs.findAll { it.pkg && it.pkg != appPackage && (it.res || it.symbols) }*.pkg.unique()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes,
           '-J', gen.path, '--output-text-symbols', symDir.path, '-F', resApk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libs.findAll { it.res }.each { cmd += ['-S', it.res.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (extra) cmd += ['--extra-packages', extra.join(':')]
log.info('android: ' + cmd.join(' '))
if (!new File(frameworkRes).isFile()) throw new RuntimeException("${frameworkRes} missing: run build-support/setup.sh (apt-get install aapt android-framework-res)")
def p
try { p = new ProcessBuilder(cmd).redirectErrorStream(true).start() }
catch (IOException e) { throw new RuntimeException("cannot run ${aapt}: run build-support/setup.sh (apt-get install aapt android-framework-res)", e) }
String out = p.inputStream.text
if (p.waitFor() != 0) { log.error(out); throw new RuntimeException('aapt failed (see above)') }
if (out.trim()) log.info(out.trim())
project.addCompileSourceRoot(gen.path)

// ---- Robolectric: com/android/tools/test_config.properties on the test class path ----
File cfgDir = new File(target, 'generated-test-resources/android')
File cfg = new File(cfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = resApk.absolutePath
props['android_custom_package'] = appPackage
if (appAssets.isDirectory()) props['android_merged_assets'] = appAssets.absolutePath
cfg.withWriter('UTF-8') { w -> props.store(w, 'generated by build-support/android.groovy') }
def r = new Resource(); r.directory = cfgDir.path
project.addTestResource(r)

// ---- sources: src/main/java + stubs/java, less the excluded files ----
File filtered = new File(target, 'filtered-sources')
filtered.deleteDir()
def excludes = (project.properties['build.excludes'] ?: '').split(/[\s,]+/).findAll { it } as Set
[new File(basedir, 'src/main/java'), new File(basedir, 'stubs/java')].findAll { it.isDirectory() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        String rel = root.toPath().relativize(f.toPath()).toString()
        if (excludes.contains(rel)) return
        File copy = new File(filtered, rel)
        copy.parentFile.mkdirs()
        Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(filtered.path)
project.addCompileSourceRoot(gen.path)
project.addTestCompileSourceRoot(new File(basedir, 'stubs/host').path)
log.info("android: ${excludes.size()} source files left out of the build")
