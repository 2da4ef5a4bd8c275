#!/usr/bin/env python3
"""Finds which sources compile: runs javac over every source, leaves out each file that has an error,
and repeats until the rest compiles; then writes the files left out into pom.xml's excludes.
Usage: build/excludes.py [--dry: print, leave pom.xml as it is]   (after `mvn generate-sources`; it writes target/cp.txt with Maven first)"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
if not os.path.exists('target/cp.txt') or '--cp' in sys.argv:
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
roots = ['src/main/java', 'stubs/java', 'target/generated-sources/r', 'target/generated-sources/vpi']
files = sorted(os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
tmp = tempfile.mkdtemp()
err = re.compile(r'^(\S+\.java):\d+: error:', re.M)
ROOTS = ('src/main/java/', 'stubs/java/', 'src/test/java/')


def fixpoint(files, classpath, out):
    """The files that fail, alone or through what they need."""
    left = set()
    while True:
        with open(tmp + '/files', 'w') as f:
            f.write('\n'.join(x for x in files if x not in left))
        r = subprocess.run(['javac', '-d', out, '-cp', classpath, '-sourcepath', 'target/none', '-implicit:none',
                            '-proc:none', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '100000', '@' + tmp + '/files'],
                           capture_output=True, text=True)
        bad = {os.path.relpath(m) for m in err.findall(r.stdout + r.stderr)}
        if not bad:
            return left
        foreign = [b for b in bad if not b.startswith(ROOTS)]
        if foreign:
            print('errors in generated sources (fix these first):', *sorted(foreign), sep='\n  ')
            print((r.stdout + r.stderr)[:6000])
            sys.exit(1)
        left |= bad
        print(f'{len(bad)} more files with errors; {len(left)} left out, {len(files) - len(left)} compile')


left = fixpoint(files, cp, tmp + '/classes')
tests = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/test/java') for f in fs if f.endswith('.java'))
left_tests = fixpoint(tests, cp + ':' + tmp + '/classes', tmp + '/test-classes') if tests else set()
if '--dry' in sys.argv:
    print(*sorted(left | left_tests), sep='\n')
    print(f'{len(left)} files left out of {len(files)}; {len(left_tests)} tests of {len(tests)}')
    sys.exit(0)


def strip(f):
    for r in ROOTS:
        if f.startswith(r):
            return f[len(r):]


pom = open('pom.xml').read()
for tag, chosen in (('exclude', left), ('testExclude', left_tests)):
    lines = ''.join(f'            <{tag}>{strip(f)}</{tag}>\n' for f in sorted(chosen, key=strip))
    pom = re.sub(r'(<!-- %sS:[^\n]*\n)(.*?)(\s*<!-- END %sS -->)' % (tag.upper(), tag.upper()),
                 lambda m: m.group(1) + lines.rstrip('\n') + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(left)} files left out of {len(files)}; {len(left_tests)} tests of {len(tests)}')
