#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), before the Kotlin and Java compilers.

1. Unpacks each AndroidX/Android AAR the build depends on: its classes go to target/classes (test
   AARs to target/test-classes), its res/ is handed to aapt.
2. Copies src/main/java into target/src, leaving out the files listed in build/excluded.txt (first
   commit files not yet in the build), and prints how many first-commit source files it compiles.
3. Runs Debian's aapt: R classes for every R package the code imports, and the resource APK that
   Robolectric loads (test_config.properties points it there).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target, framework_res = sys.argv[1], sys.argv[2]
root = os.getcwd()
FIRST_COMMIT_SOURCES = 2221


def first_commit_sources():
    """Paths under src/main/java that the first commit holds, from git (None without the history)."""
    try:
        git = lambda *a: subprocess.run(["git", *a], cwd=root, capture_output=True, text=True, check=True).stdout
        if git("rev-parse", "--is-shallow-repository").strip() == "true":
            return None  # a shallow clone's oldest commit is not the first
        first = git("rev-list", "--max-parents=0", "HEAD").split()[-1]
        names = git("ls-tree", "-r", "--name-only", first, "src/main/java").split("\n")
        return {os.path.relpath(n, "src/main/java") for n in names if n}
    except (OSError, IndexError, subprocess.CalledProcessError):
        return None

# R packages the code imports; the manifest package (com.vivo.ai.ime.pad) gets its R too.
R_PACKAGES = """com.vivo.ai.ime.api com.vivo.ai.ime.core com.vivo.ai.ime.data.analysis
com.vivo.ai.ime.handwrite com.vivo.ai.ime.kb.bihua com.vivo.ai.ime.kb.emoji com.vivo.ai.ime.kb.pinyin
com.vivo.ai.ime.kb.simple com.vivo.ai.ime.main com.vivo.ai.ime.operation com.vivo.ai.ime.setting
com.vivo.ai.ime.skin com.vivo.ai.ime.sticker com.vivo.ai.ime.ui com.vivo.ai.ime.voice com.vivo.kb_external
com.vivo.springkit com.vivo.upgradelibrary com.vivo.vinput.common_base""".split()


def unpack_aars():
    """Also clears target/classes of everything but the AARs' classes, so that a class whose
    source has left the build cannot linger there."""
    aar_root = os.path.join(target, "aar")
    res_dirs, packages = [], []
    listing = os.path.join(aar_root, "classes.list")
    kept = set(open(listing).read().split("\n")) if os.path.isfile(listing) else set()
    deps = open(os.path.join(target, "deps.txt")).read().split()
    for aar in sorted(d for d in deps if d.endswith(".aar")):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(aar_root, name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            classes = os.path.join(target, "test-classes" if "/androidx/test/" in aar else "classes")
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        names = [n for n in z.namelist() if not n.startswith("META-INF/")]
                        z.extractall(classes, names)
                        if classes.endswith("classes"):
                            kept.update(names)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            for values in glob.glob(os.path.join(res, "values*", "*.xml")):
                aapt1_values(values)
            res_dirs.append(res)
            manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    os.makedirs(aar_root, exist_ok=True)
    with open(listing, "w") as f:
        f.write("\n".join(sorted(kept)))
    classes = os.path.join(target, "classes")
    for d, _, files in os.walk(classes):
        for n in files:
            rel = os.path.relpath(os.path.join(d, n), classes).replace(os.sep, "/")
            if rel not in kept:
                os.remove(os.path.join(d, n))
    return res_dirs, packages


def aapt1_values(path):
    """AAR res is written for aapt2: <id> tags and attrs repeated inside one declare-styleable."""
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)

    def dedupe(m):
        seen = set()
        def attr(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"(?:\s*/>|.*?</attr>)', attr, m.group(0), flags=re.S)
    new = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, new, flags=re.S)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def copy_sources():
    src = os.path.join(root, "src", "main", "java")
    out = os.path.join(target, "src")
    excluded = set()
    with open(os.path.join(root, "build", "excluded.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                excluded.add(line)
    shutil.rmtree(out, ignore_errors=True)
    first = first_commit_sources()
    count = first_count = 0
    for d, _, files in os.walk(src):
        for n in files:
            rel = os.path.relpath(os.path.join(d, n), src)
            if rel in excluded:
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, n), os.path.join(out, rel))
            count += 1
            first_count += first is not None and rel in first
    if first is None:
        print(f"[prepare] compiling {count} source files ({len(excluded)} first-commit files listed in "
              f"build/excluded.txt; no git history to tell the first commit's {FIRST_COMMIT_SOURCES} apart)")
    else:
        print(f"[prepare] compiling {first_count} of the first commit's {FIRST_COMMIT_SOURCES} source files "
              f"({len(excluded)} listed in build/excluded.txt), {count} in all")


def run_aapt(res_dirs, packages):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(root, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework_res, "-F", apk, "--extra-packages", ":".join(R_PACKAGES + packages)]
    subprocess.run(cmd, check=True)
    conf = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
                f"android_merged_resources={root}/src/main/res\n"
                f"android_merged_assets={assets}\n"
                f"android_resource_apk={apk}\n"
                f"android_custom_package=com.vivo.ai.ime.pad\n")


res_dirs, packages = unpack_aars()
copy_sources()
run_aapt(res_dirs, packages)
