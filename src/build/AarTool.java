import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven with the single-file launcher (not part of the app).
 * "main": unpacks every compile-scope AAR (classes.jar, libs/*.jar and res/) listed in
 * target/aars.txt, then runs aapt to make R for com.yf.nn and every library package, and the
 * resource apk that Robolectric loads. "test": unpacks the test-scope AARs into test-classes and
 * writes the Robolectric test config.
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        String mode = args[0];
        Path target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        Path base = target.getParent();
        if (mode.equals("main")) {
            List<String> aars = read(target.resolve("aars.txt"));
            Path classes = target.resolve("classes");
            List<String> resDirs = new ArrayList<>();
            List<String> packages = new ArrayList<>();
            int i = 0;
            for (String aar : aars) {
                Path dir = target.resolve("aars").resolve((i++) + "-" + Paths.get(aar).getFileName());
                unpackAar(Paths.get(aar), dir, classes);
                if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
                    resDirs.add(dir.resolve("res").toString());
                }
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (Files.exists(manifest)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
            Path gen = target.resolve("generated-sources/r");
            Files.createDirectories(gen);
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                    "-I", framework, "-S", base.resolve("src/main/res").toString()));
            for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
            if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
            Path assets = base.resolve("src/main/assets");
            if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        } else {
            List<String> aars = read(target.resolve("test-aars.txt"));
            Path classes = target.resolve("test-classes");
            int i = 0;
            for (String aar : aars) {
                Path dir = target.resolve("test-aars").resolve((i++) + "-" + Paths.get(aar).getFileName());
                unpackAar(Paths.get(aar), dir, classes);
            }
            Path cfg = classes.resolve("com/android/tools/test_config.properties");
            Files.createDirectories(cfg.getParent());
            Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                    + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                    + "android_custom_package=com.yf.nn\n");
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static List<String> read(Path list) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(list)) return out;
        for (String s : Files.readString(list).trim().split(File.pathSeparator)) {
            if (!s.isBlank() && s.endsWith(".aar")) out.add(s.trim());
        }
        return out;
    }

    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path out = classes.resolve(e.getName()).normalize();
                    if (!out.startsWith(classes)) continue;
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
