"""Puts back into the generated R classes the android: attributes that build/fix-res.py took out of
the libraries' declare-styleables because Debian's framework (API 29) lacks them; the Android that
Robolectric runs (SDK 35) has them, and the libraries' code reads them by their styleable index.

Usage: fix-r.py DROPPED_LIST R_SOURCE_DIR
"""
import os, re, sys

# Ids of the framework attributes newer than API 29 that the libraries declare.
ANDROID_ATTR_IDS = {'lStar': 0x01010647}

dropped, rdir = sys.argv[1], sys.argv[2]
pairs = [line.split() for line in open(dropped) if line.strip()]
for root, _, files in os.walk(rdir):
    for f in files:
        path = os.path.join(root, f)
        with open(path, encoding='utf-8') as fh:
            text = fh.read()
        for styleable, attr in pairs:
            array = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % styleable, text)
            if array is None:
                continue
            ids = [int(v, 16) for v in re.findall(r'0x[0-9a-f]+', array.group(2))]
            new_id = ANDROID_ATTR_IDS[attr]
            index = sum(1 for v in ids if v < new_id)
            ids.insert(index, new_id)
            text = text[:array.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in ids) + '\n        ' + text[array.end(2):]
            text = re.sub(r'(public static final int %s_\w+ = )(\d+);' % styleable,
                          lambda m: m.group(1) + str(int(m.group(2)) + (int(m.group(2)) >= index)) + ';', text)
            text = text.replace(array.group(1), 'public static final int %s_android_%s = %d;\n        %s'
                                % (styleable, attr, index, array.group(1)), 1)
        with open(path, 'w', encoding='utf-8') as fh:
            fh.write(text)
