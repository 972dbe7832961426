#!/usr/bin/env bash
# Starts the content stand-in (stubs/content, served by python3's http.server on 127.0.0.1:8765),
# runs the app under Robolectric pointed at it (src/example/java/com/app/facepack/StartExample.kt),
# then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/content >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartExample -Dfacepack.endpoint=http://127.0.0.1:8765/
