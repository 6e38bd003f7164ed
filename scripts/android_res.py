#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources.

1. Unpacks each AAR's classes.jar and libs/*.jar: main AARs into target/classes, test-only ones into
   target/test-classes, so kotlinc, javac and surefire find them.
2. Compiles src/main/res with the AARs' res through Debian's aapt v1 against framework-res.apk into
   target/app.ap_, and generates the R classes of every library package.
3. Pins the resources of the checked-in R classes to their ids (values/public.xml) and fails when
   aapt's table differs from them; the checked-in R.java files are compiled instead of aapt's.
4. Writes the test_config.properties through which Robolectric finds the table and the manifest.
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
res_dir = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"
checked_in = {
    "ai.lanbezo.app": os.path.join(base, "src/main/java/ai/lanbezo/app/R.java"),
    "androidx.core": os.path.join(base, "src/main/java/androidx/core/R.java"),
}


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name != "classes.jar" and not (name.startswith("libs/") and name.endswith(".jar")):
                continue
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                for entry in jar.infolist():
                    n = entry.filename
                    if entry.is_dir() or n.endswith("module-info.class") or n.startswith("META-INF/versions/") \
                            or n == "META-INF/MANIFEST.MF":
                        continue
                    jar.extract(entry, dest)


def unpack_res(aar, dest):
    """Extracts res/ with the rewrites aapt v1 needs; returns the AAR's package, or None without res."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return None
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        for n in names:
            data = z.read(n)
            if n.endswith(".xml"):
                text = data.decode("utf-8")
                text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr\s+name="android:lStar"\s*/>', "", text)
                data = text.encode("utf-8")
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
        return package


def r_fields(path):
    """{type: {name: id}} of the int fields of an R.java, decimal or hex."""
    fields, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind:
            fields.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
    return fields


def defined_app_resources():
    """(type, name) of every resource that src/main/res defines, names as R spells them."""
    found = set()
    for d in os.listdir(res_dir):
        kind = d.split("-")[0]
        for f in os.listdir(os.path.join(res_dir, d)):
            if kind == "values":
                for t, n in re.findall(r'<(\w+)\s+name="([^"]+)"', open(os.path.join(res_dir, d, f)).read()):
                    found.add((t, n.replace(".", "_")))
            else:
                found.add((kind, f.split(".")[0]))
    return found


def public_xml(path):
    lines = ["<?xml version=\"1.0\" encoding=\"utf-8\"?>", "<resources>"]
    app = r_fields(checked_in["ai.lanbezo.app"])
    defined = defined_app_resources()
    for kind, names in app.items():
        for name, rid in names.items():
            if (kind, name) in defined:
                lines.append(f'  <public type="{kind}" name="{res_name(kind, name)}" id="0x{rid:08x}"/>')
    for kind, names in r_fields(checked_in["androidx.core"]).items():
        if kind in ("attr", "styleable"):
            continue
        for name, rid in names.items():
            if kind == "id":
                lines.append(f'  <item type="id" name="{name}"/>')
            lines.append(f'  <public type="{kind}" name="{res_name(kind, name)}" id="0x{rid:08x}"/>')
    lines.append("</resources>")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def res_name(kind, name):
    return name.replace("_", ".") if kind == "style" else name


def main():
    aars_main = sorted(glob.glob(os.path.join(target, "aars/main/*.aar")))
    main_names = {os.path.basename(a) for a in aars_main}
    aars_test = [a for a in sorted(glob.glob(os.path.join(target, "aars/all/*.aar")))
                 if os.path.basename(a) not in main_names]
    for aar in aars_main:
        unpack_classes(aar, os.path.join(target, "classes"))
    for aar in aars_test:
        unpack_classes(aar, os.path.join(target, "test-classes"))

    res_dirs, packages = [], []
    lib_res = os.path.join(target, "aar-res")
    shutil.rmtree(lib_res, ignore_errors=True)
    for aar in aars_main:
        dest = os.path.join(lib_res, os.path.basename(aar)[:-4])
        package = unpack_res(aar, dest)
        if package:
            res_dirs.append(os.path.join(dest, "res"))
            if package not in packages:
                packages.append(package)
    for package in checked_in:
        if package not in packages and package != "ai.lanbezo.app":
            packages.append(package)

    values = os.path.join(target, "aapt-values")
    public_xml(os.path.join(values, "values", "public.xml"))
    aapt_manifest = os.path.join(target, "aapt-manifest", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
    shutil.copy(manifest, aapt_manifest)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", aapt_manifest,
           "-I", framework, "-S", values, "-S", res_dir]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", os.path.join(target, "app.ap_")]
    subprocess.run(cmd, check=True)

    differences = []
    for package, path in checked_in.items():
        generated = os.path.join(gen, package.replace(".", "/"), "R.java")
        made, kept = r_fields(generated), r_fields(path)
        for kind, names in kept.items():
            if kind in ("attr", "styleable"):
                continue
            for name, rid in names.items():
                got = made.get(kind, {}).get(name)
                if got is not None and got != rid:
                    differences.append(f"{package}.R.{kind}.{name}: checked in {rid}, aapt {got}")
        os.remove(generated)
    if differences:
        sys.exit("resource ids differ from the checked-in R classes:\n" + "\n".join(differences))

    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.join(target, 'app.ap_')}\n"
                f"android_merged_manifest={manifest}\n"
                "android_custom_package=ai.lanbezo.app\n")


main()
