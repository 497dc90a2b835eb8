#!/usr/bin/env python3
"""Resolve Android (AAR + jar) dependency graphs the way Gradle would (highest version wins,
POM dependencyManagement entries act as version constraints, jar-typed references to AARs are
fixed up, KMP root modules are replaced by their -android/-jvm variant) and write the result as
a FLAT list of dependencies (each with exclusions *:*) into the module poms between the markers
    <!-- BEGIN LOCKED DEPENDENCIES -->  ...  <!-- END LOCKED DEPENDENCIES -->

Why: androidx/Google POMs reference AARs without <type>aar</type> (Maven then looks for a .jar
that does not exist) and pin siblings with exact ranges like [1.7.0] that make Maven's
nearest-wins resolution fail ("Could not resolve version conflict").

Usage: tools/lock-android-deps.py android-deps/roots.txt android-deps/pom.xml \
                                  android-test-deps/roots.txt android-test-deps/pom.xml
roots.txt: one groupId:artifactId:version per line (# comments). The first pair is "main";
every following pair only gets what the previous ones do not already carry (versions are
resolved over all roots together, so main and test agree).
POMs are fetched through Maven itself (mvn dependency:resolve on a throw-away pom).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # qualifiers (alpha, beta, rc) sort below a release
            q = p.lower()
            rank = {"alpha": 0, "beta": 1, "rc": 1.5}.get(re.sub(r"\d+", "", q), 1.8)
            out.append((1, rank, q))
    return out + [(1.9, 0, "")]  # release > qualifier


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


DROPPED = set()  # -g:a lines of roots.txt
MISSING = set()  # poms Maven Central does not serve (its mirror of Google's repo has gaps)


def fetch_poms(coords):
    coords = [c for c in coords if c not in MISSING and not os.path.exists(pom_path(*c))]
    if not coords:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in coords)
    pom = ("<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
           "<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>"
           f"<dependencies>{deps}</dependencies></project>")
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(pom)
        r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"),
                            "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve"],
                           capture_output=True, text=True)
    if r.returncode != 0:
        bad = set()
        for g, a, v in re.findall(r"([\w.\-]+):([\w.\-]+):pom:([\w.\-]+)", r.stdout):
            if (g, a, v) in coords:
                bad.add((g, a, v))
        if not bad:
            sys.stderr.write(r.stdout[-3000:])
            raise SystemExit(f"could not fetch poms for {coords}")
        for b in bad:
            sys.stderr.write(f"note: not served: {':'.join(b)}\n")
        MISSING.update(bad)
        fetch_poms([c for c in coords if c not in bad])


def txt(el, tag, default=None):
    x = el.find(NS + tag) if el is not None else None
    return x.text.strip() if x is not None and x.text else default


_pom_cache = {}


def read_pom(g, a, v):
    """-> dict(packaging, deps=[(g,a,v,type,scope,optional,excl)], mgmt={(g,a):v}, props)"""
    key = (g, a, v)
    if key in _pom_cache:
        return _pom_cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch_poms([key])
    if key in MISSING or not os.path.exists(p):
        return dict(packaging="missing", deps=[], mgmt={}, props={})
    root = ET.parse(p).getroot()
    props = {}
    mgmt = {}
    parent = root.find(NS + "parent")
    if parent is not None:
        pg, pa, pv = txt(parent, "groupId"), txt(parent, "artifactId"), txt(parent, "version")
        pp = read_pom(pg, pa, pv)
        props.update(pp["props"])
        mgmt.update(pp["mgmt"])
    props.update({"project.version": v, "project.groupId": g, "version": v, "pom.version": v,
                  "project.parent.version": txt(parent, "version", v)})
    pr = root.find(NS + "properties")
    if pr is not None:
        for e in pr:
            props[e.tag.replace(NS, "")] = (e.text or "").strip()

    def interp(s):
        for _ in range(5):
            if s is None or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
    if dm is not None:
        for d in dm.findall(NS + "dependency"):
            dg, da, dv = interp(txt(d, "groupId")), interp(txt(d, "artifactId")), interp(txt(d, "version"))
            if txt(d, "scope") == "import" and txt(d, "type") == "pom":
                mgmt.update(read_pom(dg, da, dv)["mgmt"])
            elif dv:
                mgmt[(dg, da)] = dv
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            dg, da = interp(txt(d, "groupId")), interp(txt(d, "artifactId"))
            dv = interp(txt(d, "version")) or mgmt.get((dg, da))
            excl = set()
            for e in d.findall(NS + "exclusions/" + NS + "exclusion"):
                excl.add((txt(e, "groupId"), txt(e, "artifactId")))
            deps.append((dg, da, dv, txt(d, "type", "jar"), txt(d, "scope", "compile"),
                         txt(d, "optional", "false") == "true", frozenset(excl)))
    res = dict(packaging=txt(root, "packaging", "jar"), deps=deps, mgmt=mgmt, props=props)
    _pom_cache[key] = res
    return res


def plain_version(v):
    """[1.7.0] / [1.7.0,1.7.0] / [1.2,) -> the lower bound; plain -> itself"""
    m = re.match(r"^[\[(]\s*([^,\])]*)", v or "")
    return m.group(1).strip() if m else v


def excluded(excl, g, a):
    return any((eg in ("*", g)) and (ea in ("*", a)) for eg, ea in excl)


def resolve(roots, forced):
    """roots: list of (g,a,v); forced: {(g,a): v} versions that win regardless.
    Returns ({(g,a): v}, edges{(g,a): set((g,a))})."""
    want = dict(forced)  # (g,a) -> highest requested version
    for g, a, v in roots:
        k = (g, a)
        if k not in want or vkey(v) > vkey(want[k]):
            want[k] = v
    while True:
        reached, edges, excl_in, constraints = {}, {}, {}, {}
        level = [(g, a) for g, a, _ in roots]
        for k in level:
            excl_in[k] = frozenset()
        seen = set()
        changed = False
        while level:
            fetch_poms([(k[0], k[1], want[k]) for k in level])  # one mvn call per level
            nxt = []
            for k in level:
                if k in seen:
                    continue
                seen.add(k)
                pom = read_pom(k[0], k[1], want[k])
                for (cg, ca), cv in pom["mgmt"].items():
                    constraints.setdefault((cg, ca), []).append(cv)
                for dg, da, dv, dtype, scope, opt, excl in pom["deps"]:
                    if scope not in ("compile", "runtime") or opt or dtype == "pom":
                        continue
                    if excluded(excl_in.get(k, frozenset()), dg, da) or (dg, da) in DROPPED:
                        continue
                    dv = plain_version(dv)
                    if dv is None:
                        sys.stderr.write(f"warning: no version for {dg}:{da} in {k}\n")
                        continue
                    c = (dg, da)
                    edges.setdefault(k, set()).add(c)
                    reached.setdefault(c, []).append(dv)
                    excl_in[c] = excl if c not in excl_in else (excl_in[c] & excl)
                    if c not in want:
                        want[c] = forced.get(c, dv)
                        changed = True
                    if c not in seen:
                        nxt.append(c)
            level = list(dict.fromkeys(nxt))
        for c, vs in reached.items():
            cand = vs + [want[c]] + [plain_version(x) for x in constraints.get(c, [])]
            best = forced.get(c) or max(cand, key=vkey)
            if want[c] != best:
                want[c] = best
                changed = True
        if not changed:
            return {k: want[k] for k in seen}, edges


def closure(starts, edges):
    out, stack = set(), list(starts)
    while stack:
        k = stack.pop()
        if k in out:
            continue
        out.add(k)
        stack.extend(edges.get(k, ()))
    return out


def artifact_type(g, a, v, pom):
    """'aar', 'jar' or None (KMP root: metadata only, its -android/-jvm variant carries the code)."""
    names = {d[1] for d in pom["deps"]}
    if any(n in names for n in (a + "-android", a + "-jvm", a + "-androidJvm")):
        return None
    if pom["packaging"] == "aar":
        return "aar"
    if pom["packaging"] in ("pom",):
        return None
    return "jar"


def main(argv):
    pairs = [(argv[i], argv[i + 1]) for i in range(0, len(argv), 2)]
    rootsets = []
    forced = {}
    for roots_file, _ in pairs:
        rs = []
        for line in open(roots_file):
            line = line.split("#")[0].strip()
            if not line:
                continue
            if line.startswith("-"):  # -g:a leaves that artifact out wherever it turns up
                DROPPED.add(tuple(line[1:].split(":")[:2]))
                continue
            g, a, v = line.split(":")[:3]
            if v.endswith("!"):  # g:a:v! forces that version wherever g:a turns up
                forced[(g, a)] = v = v[:-1]
                continue
            rs.append((g, a, v))
        rootsets.append(rs)
    versions, edges = resolve([r for rs in rootsets for r in rs], forced)
    done = set()
    for (roots_file, pom_file), rs in zip(pairs, rootsets):
        mine = closure([(g, a) for g, a, _ in rs], edges) - done
        done |= mine
        lines = []
        counts = {"aar": 0, "jar": 0}
        for g, a in sorted(mine):
            v = versions[(g, a)]
            if (g, a, v) in MISSING:
                raise SystemExit(f"{g}:{a}:{v} was selected but Maven Central does not serve it: pin another version")
            t = artifact_type(g, a, v, read_pom(g, a, v))
            if t is None:
                continue
            counts[t] += 1
            lines.append(
                f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                + (f"<type>aar</type>" if t == "aar" else "")
                + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
        text = open(pom_file).read()
        new = re.sub(r"(<!-- BEGIN LOCKED DEPENDENCIES -->\n).*?(\s*<!-- END LOCKED DEPENDENCIES -->)",
                     lambda m: m.group(1) + "\n".join(lines) + m.group(2), text, flags=re.S)
        if new == text and "BEGIN LOCKED" not in text:
            raise SystemExit(f"no markers in {pom_file}")
        open(pom_file, "w").write(new)
        print(f"{pom_file}: {counts['aar']} aar + {counts['jar']} jar dependencies")


if __name__ == "__main__":
    main(sys.argv[1:])
