#!/usr/bin/env python3
"""Makes a copy of a library's res/ readable by aapt 1: drops android:lStar (API 31), rewrites
<id name=.../> to <item type="id" .../>, inlines <macro> values, and drops an android: attr
that gives a format inside a declare-styleable (framework attrs take no format there). With a
second argument (a file shared by the libraries of one run), an enum or flag attr that a library
cleaned before already defines is dropped (kept as a reference in a declare-styleable): aapt 1 refuses a second definition of one (ExoPlayer 2's
UI beside media3's)."""
import os, re, sys
root = sys.argv[1]
import shutil
for d in os.listdir(root):  # the framework aapt reads is API 29: folders for API 30+ go
    if re.search(r"-v(3\d)\b", d):
        shutil.rmtree(os.path.join(root, d))
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".xml")]
macros = {}
for p in files:
    s = open(p, encoding="utf-8").read()
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
        macros[m.group(1)] = m.group(2)
seen_file = sys.argv[2] if len(sys.argv) > 2 else None
seen = set(open(seen_file).read().split()) if seen_file and os.path.exists(seen_file) else set()
defined = set()
def enum_attr(m):
    if m.group(1) not in seen:
        defined.add(m.group(1))
        return m.group(0)
    before = m.string[:m.start()]
    in_styleable = before.count("<declare-styleable") > before.count("</declare-styleable>")
    return '\n<attr name="%s"/>' % m.group(1) if in_styleable else ""
for p in files:
    s = open(p, encoding="utf-8").read()
    o = s
    if seen_file and os.sep + "values" in p:
        s = re.sub(r'\n\s*<attr [^>]*name="([^"]+)"[^>/]*>\s*<(?:enum|flag) .*?</attr>', enum_attr, s, flags=re.S)
    s = re.sub(r'\s*android:lStar="[^"]*"', "", s)
    s = re.sub(r'\n[^\n]*<attr name="android:lStar"[^\n]*/>', "", s)
    s = re.sub(r'<item name="android:lStar">[^<]*</item>', "", s)
    s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
    s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
    s = re.sub(r' parent="TextAppearance\.Compat\.Notification[^"]*"', "", s)  # gone from androidx.core
    s = re.sub(r'<style name="(TextAppearance\.Compat\.Notification[^"]*)"(?! parent)', r'<style name="\1" parent=""', s)
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
    s = re.sub(r'(<dimen name="m3_fab_corner_size">)[^<]*%(</dimen>)', r"\g<1>0dp\2", s)  # aapt 1: no fractions there
    if os.sep + "layout" in p:
        s = s.replace('"@id/', '"@+id/')  # aapt 1 wants an id declared before its first use
        if "notification_template_icon_group" in s or "@dimen/notification_large_icon" in s:
            os.remove(p)  # these media layouts name androidx.core resources it no longer has
            continue
    if s != o:
        open(p, "w", encoding="utf-8").write(s)
if seen_file:
    open(seen_file, "a").write("".join(n + "\n" for n in sorted(defined)))
