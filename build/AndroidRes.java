// Resource step of the Maven build, run by exec-maven-plugin as
//   java build/AndroidRes.java <basedir> <local repository>
// 1. unpacks every AAR listed by maven-dependency-plugin in target/aars.txt and extracts its classes.jar
//    (and libs/*.jar) into target/classes, so javac, surefire and Robolectric see the library classes;
// 2. copies each AAR's res/ to target/android/res/<aar>/, fixing what Debian's aapt (aapt1) can't read;
// 3. runs aapt: R.java for the app and every library package, and target/resources.ap_ for Robolectric;
// 4. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidRes {
  static final String FRAMEWORK = System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    Path target = base.resolve("target");
    Path work = target.resolve("android"), classes = target.resolve("classes");
    Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(classes); Files.createDirectories(gen);

    // 1. unpack the AARs that maven-dependency-plugin listed (paths in the local repository)
    Path repo = Paths.get(args[1]).toAbsolutePath().normalize();
    List<Path> aars = new ArrayList<>();
    for (String s : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator))
      if (!s.isBlank()) aars.add(Paths.get(s).toAbsolutePath().normalize());
    Map<String, Path> unpacked = new TreeMap<>();
    for (Path aar : aars) {
      Path rel = repo.relativize(aar); // group/path/artifactId/version/artifactId-version.aar
      String group = rel.getParent().getParent().getParent().toString().replace(File.separatorChar, '.');
      String name = group + "." + aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve("aar").resolve(name);
      unzip(aar, dir);
      for (Path jar : jarsOf(dir)) unzipClasses(jar, classes);
      unpacked.put(name, dir);
    }

    // 2. resources: the app's first (it wins on a shared name), then each AAR's fixed copy
    List<Path> resDirs = new ArrayList<>();
    if (Files.isDirectory(appRes)) resDirs.add(appRes);
    for (Map.Entry<String, Path> e : unpacked.entrySet()) {
      Path res = e.getValue().resolve("res");
      if (Files.isDirectory(res) && !listDirs(res).isEmpty()) resDirs.add(copyRes(res, work.resolve("res").resolve(e.getKey())));
    }

    // library packages that get an R class: every AAR with a non-empty R.txt
    String appPkg = packageOf(manifest);
    Set<String> pkgs = new TreeSet<>();
    for (Path dir : unpacked.values()) {
      Path rtxt = dir.resolve("R.txt");
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      String p = packageOf(dir.resolve("AndroidManifest.xml"));
      if (!p.equals(appPkg)) pkgs.add(p);
    }

    // 3. aapt
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "--max-res-version", "29",
        "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process pr = new ProcessBuilder(cmd).inheritIO().start();
    if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed; command in " + work.resolve("aapt-command.txt"));

    // 4. Robolectric's build-system properties
    Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Files.writeString(props, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
        + "\nandroid_custom_package=" + appPkg + "\n");
    System.out.println("[AndroidRes] " + aars.size() + " AARs, " + resDirs.size() + " res dirs, R for " + (pkgs.size() + 1) + " packages");
  }

  // --- unpacking ---
  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  static List<Path> jarsOf(Path aarDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    return jars;
  }
  static void unzipClasses(Path jar, Path classes) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
        Path out = classes.resolve(e.getName()).normalize();
        if (!out.startsWith(classes)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // --- resources: copy, fixing aapt2-only forms for aapt1 ---
  static Path copyRes(Path src, Path dst) throws Exception {
    for (Path dir : listDirs(src)) {
      String type = dir.getFileName().toString().split("-")[0];
      Path outDir = Files.createDirectories(dst.resolve(dir.getFileName().toString()));
      for (Path f : listFiles(dir)) {
        Path out = outDir.resolve(f.getFileName().toString());
        if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
        if (type.equals("values")) { fixValues(f, out); continue; }
        String s = Files.readString(f, StandardCharsets.UTF_8);
        s = s.replace("\"@id/", "\"@+id/"); // aapt1 rejects a forward @id/ reference that aapt2 allows
        Files.writeString(out, s, StandardCharsets.UTF_8);
      }
    }
    return dst;
  }

  static void fixValues(Path in, Path out) throws Exception {
    Document d = parse(in);
    // <id name="x"/> is aapt2 syntax: aapt1 wants <item type="id" name="x"/>
    for (Element id : elements(d.getElementsByTagName("id"))) {
      Element item = d.createElement("item");
      item.setAttribute("type", "id");
      item.setAttribute("name", id.getAttribute("name"));
      id.getParentNode().replaceChild(item, id);
    }
    // aapt1 rejects "30%" in a <dimen> ("Fraction types not allowed"): say it is a fraction
    for (Element dim : elements(d.getElementsByTagName("dimen")))
      if (dim.getTextContent().trim().endsWith("%")) {
        Element item = d.createElement("item");
        item.setAttribute("name", dim.getAttribute("name"));
        item.setAttribute("type", "dimen");
        item.setAttribute("format", "fraction");
        item.setTextContent(dim.getTextContent().trim());
        dim.getParentNode().replaceChild(item, dim);
      }
    // aapt1: a format on android:foo inside declare-styleable reads as a (forbidden) redefinition
    for (Element a : elements(d.getElementsByTagName("attr")))
      if (a.getAttribute("name").startsWith("android:")) a.removeAttribute("format");
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out.toFile()));
  }

  // --- XML and file utilities ---
  static String packageOf(Path manifest) throws Exception { return parse(manifest).getDocumentElement().getAttribute("package"); }
  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(false);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }
  static List<Element> elements(NodeList nl) {
    List<Element> l = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
    return l;
  }
  static List<Path> listDirs(Path p) throws IOException { try (Stream<Path> s = Files.list(p)) { return s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); } }
  static List<Path> listFiles(Path p) throws IOException { try (Stream<Path> s = Files.list(p)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); } }
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
