/*
 * Turns the AAR dependencies into classes and resources a plain Java build can use. main takes the
 * AARs in the first argument's folder in name order and jetifies those matching JETIFY. It unpacks
 * each one under a sibling aar-unpacked folder, copies its jars' classes into the class output,
 * and gathers its res folder and manifest package. A single aapt run needs everything gathered, so
 * it comes after the loop, and the Robolectric properties file is written last.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by maven-antrun-plugin): Maven cannot put an AAR on a class path, so this
 * 1. jetifies the AARs that were built against the old support library,
 * 2. unzips each AAR's classes.jar and libs/*.jar into the class output folder,
 * 3. runs Debian's aapt over the app's res and the AARs' res, writing R.java for the app and
 *    every AAR package that has no R class in src/main/java, and the resource APK (with the assets) that Robolectric loads,
 * 4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
 * Args: aarDir classesDir rDir resourceApk testClassesDir frameworkRes extraPackages
 */
public class AarTool {
    /**
     * Name prefixes, matched against the file name without .aar; a name matching any entry is
     * jetified.
     */
    private static final List<String> JETIFY = Arrays.asList("refresh-");

    public static void main(String[] a) throws Exception {
        File aarDir = new File(a[0]), classes = new File(a[1]), rDir = new File(a[2]);
        File apk = new File(a[3]), testClasses = new File(a[4]);
        String frameworkRes = a[5], extra = a[6];
        // Scratch folder beside the AAR folder; unpacked and jetified copies stay here between
        // runs and are reused whenever they already exist.
        File work = new File(aarDir.getParentFile(), "aar-unpacked");
        classes.mkdirs();
        rDir.mkdirs();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // listFiles returns null when the folder is missing or unreadable, and both lines treat
        // that as no AARs; sorting fixes the order of the extra -S folders.
        File[] aars = aarDir.listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars == null ? new File[0] : aars);
        for (File aar : aars == null ? new File[0] : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (JETIFY.stream().anyMatch(name::startsWith)) {
                File jetified = new File(work, name + "-jetified.aar");
                if (!jetified.exists()) {
                    work.mkdirs();
                    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, false, false, false, null);
                    p.transform2(Collections.singleton(new FileMapping(aar, jetified)), true, false);
                }
                aar = jetified;
            }
            File out = new File(work, name);
            if (!out.exists()) unzip(aar, out);
            List<File> jars = new ArrayList<>();
            jars.add(new File(out, "classes.jar"));
            File[] libs = new File(out, "libs").listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) jars.addAll(Arrays.asList(libs));
            for (File jar : jars) if (jar.exists()) unzipClasses(jar, classes);
            File res = new File(out, "res");
            String[] entries = res.list();
            if (entries != null && entries.length > 0) resDirs.add(res.getPath());
            File manifest = new File(out, "AndroidManifest.xml");
            if (manifest.exists() && entries != null && entries.length > 0) {
                // Takes the first package attribute in the manifest; an AAR with no resources
                // contributes no package; for package a.b the check looks for
                // src/main/java/a/b/R.java relative to the working directory.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest.toPath()), "UTF-8"));
                // A package whose R class the project holds itself (androidx.cardview) keeps that one.
                if (m.find() && !new File("src/main/java/" + m.group(1).replace('.', '/') + "/R.java").exists()) packages.add(m.group(1));
            }
        }
        File assets = new File("src/main/assets");
        // aapt's -A needs an existing folder, so an empty one under work is used when the project
        // has no assets.
        if (!assets.exists()) assets = new File(work, "empty-assets");
        assets.mkdirs();
        // -f overwrites outputs, -m creates package folders under the -J root, -I links against
        // the framework resources, and --auto-add-overlay lets later -S folders add new resources.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", frameworkRes, "-M", "src/main/AndroidManifest.xml", "-A", assets.getPath(),
                "-S", "src/main/res"));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // Colon-separated list: extra x.y with the sorted set {a.b, c.d} gives x.y:a.b:c.d, and
        // aapt writes an R.java for each.
        StringBuilder pk = new StringBuilder(extra);
        for (String p : packages) pk.append(':').append(p);
        cmd.addAll(Arrays.asList("-J", rDir.getPath(), "--extra-packages", pk.toString(), "-F", apk.getPath()));
        // aapt's output goes to the build log; a nonzero exit aborts before the properties file is
        // written.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");

        File cfg = new File(testClasses, "com/android/tools/test_config.properties");
        cfg.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(cfg), "UTF-8")) {
            w.write("android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath() + "\n");
            w.write("android_resource_apk=" + apk.getAbsolutePath() + "\n");
            w.write("android_custom_package=post.cn.zoomshare.zoomsharepost\n");
        }
    }

    private static void unzip(File zip, File to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(to, e.getName());
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void unzipClasses(File jar, File to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Parent folders are created per file, and META-INF entries are skipped so jar
                // manifests and signatures stay out of the class output.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                File f = new File(to, e.getName());
                f.getParentFile().mkdirs();
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
