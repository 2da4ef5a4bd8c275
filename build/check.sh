#!/usr/bin/env bash
# Compiles the given sources (files or folders) with every other source on the source path, and prints
# the errors in the given ones alone. For checking new classes while other parts are still missing.
# Usage: build/check.sh src/main/java/com/fanzhou/util [more files or folders]   (after `mvn generate-sources`)
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
find "$@" -name '*.java' > "$out/files"
javac -d "$out/classes" -cp "$(cat target/cp.txt):target/aar-classes" \
  -sourcepath src/main/java:stubs/java:target/generated-sources/r:target/generated-sources/vpi -implicit:none \
  -proc:none -encoding UTF-8 -nowarn -Xmaxerrs 100000 @"$out/files" > "$out/log" 2>&1
python3 - "$out/files" "$out/log" <<'PY'
import re, sys, os
mine = {os.path.normpath(l.strip()) for l in open(sys.argv[1]) if l.strip()}
text = open(sys.argv[2]).read()
blocks = re.split(r'(?m)^(?=\S+\.java:\d+: )', text)
shown = [b for b in blocks if os.path.normpath(b.split(':', 1)[0]) in mine]
print(''.join(shown), end='')
print(f'{len(shown)} errors in the given files ({len(mine)} files)')
PY
rm -rf "$out"
