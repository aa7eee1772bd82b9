// Puts the AARs' classes on the class path, sets aapt's arguments, relocates kotlin-android-extensions
// and writes Robolectric's test_config.properties.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
aarRoot.mkdirs()

def classpathHandler = { String type ->
    def h = new DefaultArtifactHandler(type)
    h.extension = 'jar'
    h.language = 'java'
    h.addedToClasspath = true
    h
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            String n = e.name
            boolean wanted = n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' ||
                    n.startsWith('res/') || (n.startsWith('libs/') && n.endsWith('.jar'))
            if (!wanted || e.isDirectory()) return
            File out = new File(dest, n)
            if (!out.canonicalPath.startsWith(dest.canonicalPath + File.separator)) return
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

def sanitizeRes = { File res ->
    res.eachDir { File d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { File f ->
            String t = f.getText('UTF-8')
            String s = t.replace('="@id/', '="@+id/')
            if (s != t) f.write(s, 'UTF-8')
        }
    }
    res.eachDirMatch(~/values.*/) { File vd ->
        vd.eachFileMatch(~/.*\.xml/) { File f ->
            String t = f.getText('UTF-8')
            String s = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                        .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            if (s != t) f.write(s, 'UTF-8')
        }
    }
}

def referencedRPackages = { File jar ->
    Set<String> found = new HashSet<>()
    if (!jar.exists()) return found
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            if (!e.name.endsWith('.class')) return
            String s = new String(zf.getInputStream(e).bytes, 'ISO-8859-1')
            int i = s.indexOf('/R$')
            while (i > 0) {
                int b = i
                while (b > 0) {
                    char c = s.charAt(b - 1)
                    if (!(Character.isLetterOrDigit(c) || c == ('_' as char) || c == ('/' as char))) break
                    b--
                }
                found << s.substring(b, i)
                i = s.indexOf('/R$', i + 3)
            }
        }
    }
    found
}

List<String> resDirs = []
LinkedHashSet<String> libPackages = new LinkedHashSet<>()
Set<String> rRefs = new HashSet<>()
List extraArtifacts = []
String appPackage = project.properties['android.package']

project.artifacts.each { a ->
    if (a.type != 'aar') return
    File aar = a.file
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}")
    File stamp = new File(dir, '.unpacked-' + a.version)
    if (!stamp.exists()) {
        dir.deleteDir()
        dir.mkdirs()
        unzip(aar, dir)
        if (new File(dir, 'res').isDirectory()) sanitizeRes(new File(dir, 'res'))
        stamp.text = aar.absolutePath
    }
    File classes = new File(dir, 'classes.jar')
    if (a.scope == 'test' && classes.exists() && !new File(dir, '.stripped').exists()) {
        File tmp = new File(dir, 'classes.tmp')
        new ZipFile(classes).withCloseable { zf ->
            new ZipOutputStream(new FileOutputStream(tmp)).withCloseable { zos ->
                zf.entries().each { ZipEntry e ->
                    if (e.name.endsWith('.kotlin_module')) return
                    zos.putNextEntry(new ZipEntry(e.name))
                    if (!e.isDirectory()) zos << zf.getInputStream(e)
                    zos.closeEntry()
                }
            }
        }
        classes.delete(); tmp.renameTo(classes)
        new File(dir, '.stripped').text = 'kotlin_module removed'
    }
    if (!classes.exists()) {   // resource-only AAR: give the class path an empty jar
        new ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.artifactHandler = classpathHandler('aar')
    a.file = classes
    File libs = new File(dir, 'libs')
    if (libs.isDirectory()) {
        libs.listFiles().findAll { it.name.endsWith('.jar') }.sort().each { File j ->
            def extra = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name.replace('.jar', ''),
                    a.version, a.scope, 'jar', null, classpathHandler('jar'))
            extra.file = j
            extraArtifacts << extra
        }
    }
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res.absolutePath
    File manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists() && a.scope in ['compile', 'runtime']) {   // test-only AARs (androidx.test) need no R
        def m = (manifest.text =~ /package\s*=\s*"([^"]+)"/)
        if (m.find() && m.group(1) != appPackage) libPackages << m.group(1)
        rRefs.addAll(referencedRPackages(classes))
    }
}
project.artifacts.addAll(extraArtifacts)
def packages = libPackages.findAll { pkg ->
    String path = pkg.replace('.', '/')
    rRefs.any { it.endsWith(path) }   // captured names may carry a descriptor 'L' or a length byte in front
}

def props = project.properties
props['aapt.libRes'] = resDirs.collect { "-S ${it}" }.join(' ')
props['aapt.extraPackages'] = packages ? '--extra-packages ' + packages.join(':') : ''
log.info("AAR: ${project.artifacts.count { it.type == 'aar' }} AARs on the class path, ${resDirs.size()} res dirs, " +
        "${packages.size()} library R packages")

File rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
project.addCompileSourceRoot(rDir.absolutePath)
project.addTestCompileSourceRoot(new File(project.basedir, 'stubs').absolutePath)

File kaeIn = new File(target, 'kae/kotlin-android-extensions.jar')
File kaeOut = new File(target, 'kae/kotlin-android-extensions-unshaded.jar')
if (kaeIn.exists() && (!kaeOut.exists() || kaeOut.lastModified() < kaeIn.lastModified())) {
    def remapper = new org.objectweb.asm.commons.Remapper() {
        @Override
        String map(String internalName) {
            internalName.startsWith('org/jetbrains/kotlin/com/intellij/') ?
                    internalName.substring('org/jetbrains/kotlin/'.length()) : internalName
        }
    }
    new ZipFile(kaeIn).withCloseable { zf ->
        new ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zos ->
            zf.entries().each { ZipEntry e ->
                if (e.isDirectory()) return
                byte[] bytes = zf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def reader = new org.objectweb.asm.ClassReader(bytes)
                    def writer = new org.objectweb.asm.ClassWriter(0)
                    reader.accept(new org.objectweb.asm.commons.ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
    }
    log.info("KAE: wrote ${kaeOut}")
}

File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_resource_apk'] = new File(target, 'resources.ap_').absolutePath
p['android_merged_manifest'] = new File(project.basedir, 'src/main/AndroidManifest.xml').absolutePath
p['android_custom_package'] = appPackage
cfg.withWriter('UTF-8') { w -> p.store(w, 'written by build-support/aar.groovy') }
