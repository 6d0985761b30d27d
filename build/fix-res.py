"""Rewrites AAR resources that Debian's aapt (v1) cannot read into forms it reads.

Usage: fix-res.py OUT FRAMEWORK_APK AAR_DIR...  Copies each AAR_DIR/res to OUT/<name>/res with: <id name=x/> as
<item type="id" name=x/>; <macro> definitions removed and @macro/ references replaced by their values;
no format on a redeclared android: attribute inside a declare-styleable; no folder for an API
level above 29; fraction dimens as
items; no android: attribute or style item that the framework lacks; layouts' forward @id/ references as @+id/.
"""
import os, re, shutil, subprocess, sys

out, framework, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r'android:attr/(\w+)', dump))
macro_def = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
macros = {}
for d in dirs:
    for root, _, files in os.walk(os.path.join(d, 'res')):
        for f in files:
            if root.rsplit('/', 1)[-1].startswith('values') and f.endswith('.xml'):
                with open(os.path.join(root, f), encoding='utf-8') as fh:
                    macros.update(macro_def.findall(fh.read()))

dropped = set()  # "Styleable attr" pairs that build/fix-r.py puts back into the generated R classes


def resolve(text):
    for _ in range(5):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    return text

def newer(folder):
    """A folder for an API level above the framework aapt links against (29) is left out."""
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) > 29

for d in dirs:
    src = os.path.join(d, 'res')
    dst = os.path.join(out, os.path.basename(d.rstrip('/')), 'res')
    if os.path.isdir(dst):
        shutil.rmtree(dst)
    shutil.copytree(src, dst, ignore=lambda _, names: [n for n in names if newer(n)])
    for root, _, files in os.walk(dst):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(root, f)
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            new = macro_def.sub('', text)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            new = resolve(new)
            for styleable, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', new, re.S):
                for attr in re.findall(r'<attr[^>]*name="android:(\w+)"', body):
                    if attr not in framework_attrs:
                        dropped.add(styleable + ' ' + attr)
            new = re.sub(r'\s*<(attr|item) name="android:(\w+)"(/>|>[^<]*</item>)',
                         lambda m: m.group(0) if m.group(2) in framework_attrs else '', new)
            if '/layout' in root:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, 'w', encoding='utf-8') as fh:
                    fh.write(new)

with open(os.path.join(out, 'dropped-styleable-attrs.txt'), 'w') as fh:
    fh.write(''.join(line + '\n' for line in sorted(dropped)))
