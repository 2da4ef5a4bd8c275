#!/usr/bin/env bash
# The start command: builds, then starts the app under Robolectric from the launcher activity with the
# stand-in backend running; saves a PNG of the screen it reaches and prints that screen's texts.
# Usage: build/start.sh [screenshot.png]
set -uo pipefail
cd "$(dirname "$0")/.."
shot=$(realpath -m "${1:-target/launch.png}")
mvn -q -B test-compile || exit 1
launcher=$(sed -n '/<activity/{s/.*android:name="\([^"]*\)".*/\1/;h};/android.intent.category.LAUNCHER/{x;p;q}' src/main/AndroidManifest.xml)
if [ ! -f "target/classes/$(echo "$launcher" | tr . /).class" ]; then
  echo "The launcher $launcher is not in the build yet (it is in pom.xml's excludes). What keeps it out:"
  build/check.sh "src/main/java/$(echo "$launcher" | tr . /).java" | grep -A2 -E 'error:' | grep -E 'error:|symbol:|location:' | head -30
  exit 1
fi
mvn -q -B surefire:test -Dtest=LaunchScreen -Dscreenshot="$shot" -DtrimStackTrace=false \
  | grep -vE '^\[|^$|WARNING' ; echo "screenshot: $shot"
