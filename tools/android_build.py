#!/usr/bin/env python3
"""Android steps of the Maven build (no Gradle, no AGP here).

  android_build.py TARGET EXCLUDES     (generate-sources)
    - copies src/main/java and stubs/ into TARGET/src/main, leaving out EXCLUDES
      (whitespace-separated paths under src/main/java or stubs/; a path ending in / leaves out a folder);
    - unpacks the classes of the library AARs into TARGET/classes (TARGET/test-classes for test-only ones);
    - rewrites the AARs' res folders where Debian's aapt1 rejects them, links them with src/main/res into
      TARGET/resources.ap_ and writes an R class for the app, for each library package and for each
      package of the code that names an R.
  android_build.py TARGET --strip      (process-classes)
    - removes the compile-only classes (stubs-compileonly/) from TARGET/classes.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.zenvetra.khy.driver'
SOURCE_ROOTS = ['src/main/java', 'stubs', 'stubs-compileonly']
for prefix, uri in (('android', 'http://schemas.android.com/apk/res/android'),
                    ('app', 'http://schemas.android.com/apk/res-auto'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('xliff', 'urn:oasis:names:tc:xliff:document:1.2')):
    ET.register_namespace(prefix, uri)


def copy_sources(target, excludes):
    out = os.path.join(target, 'src', 'main')
    shutil.rmtree(out, ignore_errors=True)
    for root in SOURCE_ROOTS:
        top = os.path.join(BASE, root)
        for d, _, files in os.walk(top):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), top)
                if root == 'stubs' and rel.startswith('server' + os.sep):
                    continue
                if any(rel == e or (e.endswith('/') and rel.startswith(e)) for e in excludes):
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copyfile(os.path.join(d, f), dest)
    return out


def aar_list(target, name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def pom_deps(aar):
    pom = aar[:-4] + '.pom'
    if not os.path.exists(pom):
        return []
    text = open(pom, encoding='utf-8').read()
    return re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>', text.split('<dependencies>', 1)[-1])


def key_of(aar):
    text = open(aar[:-4] + '.pom', encoding='utf-8').read().split('<dependencies>')[0]
    parent = re.search(r'<parent>.*?</parent>', text, re.S)
    head = text.replace(parent.group(0), '') if parent else text
    group = re.search(r'<groupId>([^<]+)</groupId>', head) or re.search(r'<groupId>([^<]+)</groupId>', text)
    return group.group(1), re.search(r'<artifactId>([^<]+)</artifactId>', head).group(1)


def order_dependents_first(aars):
    keys = {key_of(a): a for a in aars}
    deps = {a: [keys[k] for k in pom_deps(a) if k in keys] for a in aars}
    done, order = set(), []

    def visit(a):
        if a in done:
            return
        done.add(a)
        for d in deps[a]:
            visit(d)
        order.append(a)
    for a in aars:
        visit(a)
    return list(reversed(order))


# Support-library names that some AARs (SmartRefreshLayout 2.1, android-shell) were compiled against, and
# their AndroidX names: what the jetifier of an AGP build rewrites.
JETIFIER = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/app/': 'androidx/fragment/app/',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/': 'androidx/core/widget/',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
}
JETIFIER_RE = re.compile('|'.join(re.escape(k) for k in JETIFIER))


def jetify(data):
    """Rewrites the support-library class names in a class file's constant pool."""
    out, pos, count = bytearray(data[:10]), 10, int.from_bytes(data[8:10], 'big')
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            size = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = JETIFIER_RE.sub(lambda m: JETIFIER[m.group(0)], data[pos + 3:pos + 3 + size].decode('utf-8', 'surrogatepass'))
            raw = text.encode('utf-8', 'surrogatepass')
            out += bytes([1]) + len(raw).to_bytes(2, 'big') + raw
            pos += 3 + size
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            i += 2 if tag in (5, 6) else 1
            continue
        i += 1
    return bytes(out + data[pos:])


def unpack(aar, dest, classes_dir):
    if os.path.exists(os.path.join(dest, '.done')):
        return
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, 'classes.jar')] + [os.path.join(dest, 'libs', j) for j in
                                                   (os.listdir(os.path.join(dest, 'libs')) if os.path.isdir(os.path.join(dest, 'libs')) else [])]
    for j in jars:
        if os.path.exists(j):
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if n.endswith('/') or n.startswith('META-INF/versions/'):
                        continue
                    data = z.read(n)
                    if n.endswith('.class') and not n.startswith(('androidx/', 'android/')) and b'android/support/' in data:
                        data = jetify(data)
                    os.makedirs(os.path.dirname(os.path.join(classes_dir, n)), exist_ok=True)
                    with open(os.path.join(classes_dir, n), 'wb') as f:
                        f.write(data)
    open(os.path.join(dest, '.done'), 'w').close()


def rewrite_res(src, dest):
    """Copies an AAR's res folder, rewritten where aapt1 (API 29) rejects it."""
    shutil.rmtree(dest, ignore_errors=True)
    macros = {}
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, d)):
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            shutil.copyfile(os.path.join(src, d, f), os.path.join(dest, d, f))
    for d in os.listdir(dest):
        if not d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(dest, d)):
            p = os.path.join(dest, d, f)
            text = open(p, encoding='utf-8').read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value.strip()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            open(p, 'w', encoding='utf-8').write(text)
    for _ in range(5):
        macros = {k: re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
    for d in os.listdir(dest):
        for f in os.listdir(os.path.join(dest, d)):
            p = os.path.join(dest, d, f)
            if not f.endswith('.xml'):
                continue
            text = open(p, encoding='utf-8').read()
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            if d.startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
                if '<declare-styleable' in new:
                    new = fix_styleables(new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(p, 'w', encoding='utf-8').write(new)


def fix_styleables(text):
    root = ET.fromstring(text.encode('utf-8'))
    for ds in root.iter('declare-styleable'):
        seen = set()
        for attr in list(ds):
            name = attr.get('name')
            if attr.tag != 'attr':
                continue
            if name in seen:
                ds.remove(attr)
                continue
            seen.add(name)
            if name == 'android:lStar':
                attr.set('name', 'android_lStar')
                attr.set('format', 'float')
            elif name.startswith('android:') and (attr.get('format') or len(attr)):
                attr.attrib = {'name': name}
                for child in list(attr):
                    attr.remove(child)
    return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding='unicode')


def stage_own_res(target):
    """Copies src/main/res for aapt1, which knows no navigation type: the graphs go in as xml
    resources (NavInflater reads any XML resource) and R gets them under navigation too."""
    src = os.path.join(BASE, 'src', 'main', 'res')
    dest = os.path.join(target, 'res')
    shutil.rmtree(dest, ignore_errors=True)
    navigation = []
    if not os.path.isdir(src):
        return dest, navigation
    for d in os.listdir(src):
        for f in os.listdir(os.path.join(src, d)):
            to = 'xml' + d[len('navigation'):] if d.startswith('navigation') else d
            os.makedirs(os.path.join(dest, to), exist_ok=True)
            if d.startswith('navigation'):
                navigation.append(f.split('.')[0])
            if f.endswith('.xml'):
                text = open(os.path.join(src, d, f), encoding='utf-8').read().replace('@navigation/', '@xml/')
                open(os.path.join(dest, to, f), 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(os.path.join(src, d, f), os.path.join(dest, to, f))
    return dest, navigation


def read_symbols(path):
    """R.txt lines: '<type> <rtype> <name> <value>'."""
    out = {}
    if os.path.exists(path):
        for line in open(path, encoding='utf-8'):
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out


def write_r(gen_dir, package, symbols, app_symbols):
    by_type = {}
    for (rtype, name) in sorted(symbols):
        if (rtype, name) in app_symbols:
            by_type.setdefault(rtype, []).append((name,) + app_symbols[(rtype, name)])
    lines = [f'package {package};', '', 'public final class R {']
    for rtype, items in sorted(by_type.items()):
        lines.append(f'  public static final class {rtype} {{')
        for name, jtype, value in items:
            lines.append(f'    public static final {jtype} {name} = {"new int[]" if jtype == "int[]" else ""}{value};')
        lines.append('  }')
    lines.append('}')
    d = os.path.join(gen_dir, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def own_symbols(res_dir):
    """(type, name) of every resource that src/main/res defines."""
    out = set()
    if not os.path.isdir(res_dir):
        return out
    for d in os.listdir(res_dir):
        rtype = d.split('-')[0]
        for f in os.listdir(os.path.join(res_dir, d)):
            p = os.path.join(res_dir, d, f)
            if rtype == 'values':
                for el in ET.parse(p).getroot():
                    name = el.get('name')
                    if not name:
                        continue
                    t = el.get('type') if el.tag == 'item' else el.tag
                    t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(t, t)
                    out.add((t, name.replace('.', '_')))
                    if el.tag == 'declare-styleable':
                        for a in el.iter('attr'):
                            out.add(('styleable', name + '_' + a.get('name').replace(':', '_')))
                            if ':' not in a.get('name'):
                                out.add(('attr', a.get('name')))
            else:
                out.add((rtype, f.split('.')[0]))
                if f.endswith('.xml'):
                    out.update(('id', m) for m in re.findall(r'@\+id/([\w.]+)', open(p, encoding='utf-8').read()))
    return out


def code_r_packages(src_dir):
    """Packages whose R the code names: imported, written in full, or used bare in that package."""
    pkgs = set()
    for d, _, files in os.walk(src_dir):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            m = re.search(r'^package\s+([\w.]+)', text, re.M)
            pkg = m.group(1) if m else ''
            pkgs.update(re.findall(r'\b((?:com|es|io|cn)\.[\w.]+?)\.R\b(?!_)', text))
            if re.search(r'(?<![\w.])R\.\w', text) and not re.search(r'^import\s+[\w.]+\.R\b', text, re.M):
                pkgs.add(pkg)
    return {p for p in pkgs if p}


def generate(target, excludes):
    src_dir = copy_sources(target, excludes)
    main_aars = aar_list(target, 'aars-main.txt')
    test_aars = [a for a in aar_list(target, 'aars-test.txt') if a not in main_aars]
    work = os.path.join(target, 'aar')
    libs = []
    for aars, classes in ((main_aars, 'classes'), (test_aars, 'test-classes')):
        for aar in aars:
            dest = os.path.join(work, os.path.basename(aar)[:-4])
            unpack(aar, dest, os.path.join(target, classes))
            if classes == 'classes':
                libs.append((aar, dest))
    res_dirs = []
    lib_packages = []
    for aar, dest in ((a, d) for a in order_dependents_first([a for a, _ in libs]) for b, d in libs if b == a):
        if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
            fixed = os.path.join(target, 'aar-res', os.path.basename(dest))
            if not os.path.exists(fixed + '.done'):
                rewrite_res(os.path.join(dest, 'res'), fixed)
                open(fixed + '.done', 'w').close()
            res_dirs.append(fixed)
        manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        lib_packages.append((package, read_symbols(os.path.join(dest, 'R.txt'))))
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(target, 'r-txt')
    os.makedirs(symbols_dir, exist_ok=True)
    own_res, navigation = stage_own_res(target)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')]
    for r in ([own_res] if os.path.isdir(own_res) else []) + res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols_dir, '-F', os.path.join(target, 'resources.ap_')]
    run = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(''.join(l + '\n' for l in (run.stdout + run.stderr).splitlines() if 'libpng' not in l))
    if run.returncode:
        sys.exit('aapt failed')
    app_symbols = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    for name in navigation:
        app_symbols[('navigation', name)] = app_symbols[('xml', name)]
    write_r(gen, APP_PACKAGE, set(app_symbols), app_symbols)
    written = {APP_PACKAGE}
    merged = {}
    for package, symbols in lib_packages:
        merged.setdefault(package, set()).update(symbols)
    for package, symbols in merged.items():
        if package not in written and symbols:
            write_r(gen, package, symbols, app_symbols)
            written.add(package)
    all_lib = set().union(*merged.values()) if merged else set()
    mine = {k for k in app_symbols if k not in all_lib} | (own_symbols(own_res) & set(app_symbols))
    mine |= {('navigation', name) for name in navigation}
    for package in code_r_packages(src_dir) - written:
        write_r(gen, package, mine, app_symbols)


def strip(target):
    top = os.path.join(BASE, 'stubs-compileonly')
    for d, _, files in os.walk(top):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), top)
            stem = os.path.join(target, 'classes', os.path.splitext(rel)[0])
            for c in [stem + '.class'] + [os.path.join(os.path.dirname(stem), n) for n in
                                          (os.listdir(os.path.dirname(stem)) if os.path.isdir(os.path.dirname(stem)) else [])
                                          if n.startswith(os.path.basename(stem) + '$')]:
                if os.path.exists(c):
                    os.remove(c)


if __name__ == '__main__':
    if sys.argv[2:] == ['--strip']:
        strip(sys.argv[1])
    else:
        generate(sys.argv[1], (sys.argv[2] if len(sys.argv) > 2 else '').split())
