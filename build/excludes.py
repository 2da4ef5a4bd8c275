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
left = set()
tmp = tempfile.mkdtemp()
err = re.compile(r'^(\S+\.java):\d+: error:', re.M)
while True:
    todo = [f for f in files if f not in left]
    with open(tmp + '/files', 'w') as out:
        out.write('\n'.join(todo))
    r = subprocess.run(['javac', '-d', tmp + '/classes', '-cp', cp, '-sourcepath', 'target/none', '-implicit:none',
                        '-proc:none', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '100000', '@' + tmp + '/files'],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m) for m in err.findall(r.stdout + r.stderr)}
    if not bad:
        break
    foreign = [b for b in bad if not b.startswith('src/main/java/')]
    if foreign:
        print('errors outside src/main/java (fix these first):', *sorted(foreign), sep='\n  ')
        print('\n'.join(l for l in (r.stdout + r.stderr).splitlines() if any(l.startswith(f) for f in foreign))[:6000])
        sys.exit(1)
    left |= bad
    print(f'{len(bad)} more files with errors; {len(left)} left out, {len(files) - len(left)} compile')
if '--dry' in sys.argv:
    print(*sorted(left), sep='\n')
    print(f'{len(left)} files left out of {len(files)}')
    sys.exit(0)
rel = sorted(f[len('src/main/java/'):] for f in left)
pom = open('pom.xml').read()
lines = ''.join(f'            <exclude>{f}</exclude>\n' for f in rel)
pom = re.sub(r'(<!-- EXCLUDES:[^\n]*\n)(.*?)(\s*<!-- END EXCLUDES -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(rel)} files left out of {len(files)}')
