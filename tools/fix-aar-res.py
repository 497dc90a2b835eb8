#!/usr/bin/env python3
"""fix-aar-res.py RES_DIR...  -- rewrite AAR res/ folders (in place) so that aapt v1 linking
against the API-29 framework-res.apk accepts them:
  * drops folders qualified for API 30+ (-v30, -v31, ...): they only refer to newer framework
    resources (dynamic colours, new attributes); the base folders stay.
  * removes references to android: attributes/resources that API 29 does not have
    (android:lStar in color state lists and styleables, android:fontVariationSettings is kept
    because 29 has it, ...): XML attributes, <attr name="android:X"/> in declare-styleable,
    <item name="android:X"> in styles.
  * <macro name="m">v</macro> (aapt2 only): inlines @macro/m references, drops the macros.
  * <id name="x"/> shorthand (aapt2 only) -> <item type="id" name="x"/>.
  * format= on <attr name="android:X"> references, forward @id/ references (-> @+id/).
  * <dimen name="x">30%</dimen> -> <item name="x" type="dimen">30%</item>.
  * drops res/navigation (aapt v1 doesn't know the type) and the layouts that name a graph.
  * duplicate <attr> entries inside one declare-styleable (aapt v1 rejects them).
"""
import os, re, subprocess, sys

FW = "/usr/share/android-framework-res/framework-res.apk"
CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "target", "framework-public.txt")


def framework_public():
    if os.path.exists(CACHE):
        return set(open(CACHE).read().split())
    out = subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout
    names = set()
    for m in re.finditer(r"spec resource 0x01\w+ android:(\w+)/([\w.]+): flags=0x(\w+)", out):
        if int(m.group(3), 16) & 0x40000000:
            names.add(f"{m.group(1)}/{m.group(2)}")
    os.makedirs(os.path.dirname(CACHE), exist_ok=True)
    open(CACHE, "w").write("\n".join(sorted(names)))
    return names


PUB = framework_public()
SKIP = set(filter(None, os.environ.get("FIX_SKIP", "").split(",")))  # for experiments: rules to leave out
ATTRS = {n.split("/", 1)[1] for n in PUB if n.startswith("attr/")}


def api_of(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def fix_text(s, macros):
    orig = s
    # @macro/x -> its value
    if macros and "macro" not in SKIP:
        s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
    # android:X="..." attributes unknown to API 29
    if "android-attrs" not in SKIP:
      s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in ATTRS else "", s)
    # <attr name="android:X"/> in declare-styleable
    if "android-attrs" not in SKIP:
      s = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in ATTRS else "", s)
    # <item name="android:X">...</item> in styles
    if "android-attrs" not in SKIP:
      s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
               lambda m: m.group(0) if m.group(1) in ATTRS else "", s)
    # items whose value refers to a framework resource 29 lacks (@android:color/system_*, ...)
    def item_ok(m):
        typ, name = m.group(2), m.group(3)
        if m.group(1) == "?" or typ is None:
            typ = typ or "attr"
        return m.group(0) if f"{typ}/{name}" in PUB else ""
    if "android-refs" not in SKIP:
      s = re.sub(r'\s*<item name="[^"]*"[^>]*>\s*([@?])android:(?:(\w+)/)?([\w.]+)\s*</item>', item_ok, s)
    # format= on a reference to a framework attr reads as a redefinition to aapt v1
    if "attr-format" not in SKIP:
      s = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', s)
    # aapt v1 does not see ids declared further down the same file: @id/x -> @+id/x
    if "fwd-id" not in SKIP:
      s = re.sub(r'="@id/', '="@+id/', s)
    # <dimen>30%</dimen>: aapt v1 takes fractions only as <item type="dimen">
    if "dimen-pct" not in SKIP:
      s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    # <id name="x"/> shorthand
    if "id-tag" not in SKIP:
      s = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', s)
    # duplicate <attr> entries within one declare-styleable
    def dedupe(m):
        seen, out = set(), []
        for line in re.split(r"(?=<attr )", m.group(2)):
            k = re.match(r'<attr name="([^"]+)"\s*/>', line.strip())
            if k:
                if k.group(1) in seen:
                    line = re.sub(r'<attr name="[^"]+"\s*/>', "", line, count=1)
                seen.add(k.group(1))
            out.append(line)
        return m.group(1) + "".join(out) + m.group(3)
    if "dedupe" not in SKIP:
      s = re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", dedupe, s, flags=re.S)
    return s, s != orig


def fix_res(res):
    changed = 0
    for folder in list(os.listdir(res)):
        # navigation graphs (Amplify's developer menu) are a type aapt v1 doesn't know
        if (api_of(folder) > 29 and "v30" not in SKIP) or folder.startswith("navigation"):
            subprocess.run(["rm", "-rf", os.path.join(res, folder)])
            changed += 1
    for folder in os.listdir(res):  # and the layouts that host them
        if folder.startswith("layout"):
            for f in os.listdir(os.path.join(res, folder)):
                p = os.path.join(res, folder, f)
                if "@navigation/" in open(p, encoding="utf-8").read():
                    os.remove(p)
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(res, folder)):
                p = os.path.join(res, folder, f)
                s = open(p, encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                    macros[m.group(1)] = m.group(2).strip()
                s2 = s if "macro" in SKIP else re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
                if s2 != s:
                    open(p, "w", encoding="utf-8").write(s2)
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            if not f.endswith(".xml"):
                continue
            p = os.path.join(res, folder, f)
            s = open(p, encoding="utf-8").read()
            s2, ch = fix_text(s, macros)
            if ch:
                open(p, "w", encoding="utf-8").write(s2)
                changed += 1
    return changed


if __name__ == "__main__":
    total = 0
    for r in sys.argv[1:]:
        if os.path.isdir(r):
            total += fix_res(r)
    print(f"fix-aar-res: {total} folders/files rewritten in {len(sys.argv) - 1} res dirs")
