#!/usr/bin/env bash
# The start command: starts the replacement server (stubs/) on 127.0.0.1:8077 (or $PORT), then runs the app
# under Robolectric with the launcher (src/test/java/com/norbevan/book/Launcher.java), which does
# the host's part: it starts MainActivity and delivers the steps given here.
#
# Usage: ./start.sh [--keystore] [--device-id id] [--extra key=value]... [--uri address] [step]...
#   --keystore          install the test-side stand-in for the device keystore (else SecureStorage
#                       falls back to plain preferences, as on a device whose keystore fails)
#   --device-id id      the emulated device's ANDROID_ID (the app's install id; unset by default)
#   --extra key=value   an intent extra for MainActivity (the exam app's data, locale, term, type)
#   --uri address       start with ACTION_VIEW on this address (the activation link)
#   steps: tap:idName  tapText:text  type:idName=text  swipe:left|right|up|down  back  wait:milliseconds
# After each step the visible texts are printed and a picture is written to target/launcher/.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/launcher
: > target/launcher/steps.txt
: > target/launcher/extras.txt
keystore=false
deviceid=
while [ $# -gt 0 ]; do
  case "$1" in
    --keystore) keystore=true ;;
    --device-id) shift; deviceid=$1 ;;
    --extra) shift; echo "$1" >> target/launcher/extras.txt ;;
    --uri) shift; echo "uri=$1" >> target/launcher/extras.txt ;;
    *) echo "$1" >> target/launcher/steps.txt ;;
  esac
  shift
done
port=${PORT:-8077}
java stubs/java/com/norbevan/stub/StubServer.java "$port" stubs/data > target/launcher/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.keystore=$keystore \
  "-Dlauncher.deviceId=$deviceid" \
  -Dserver_url=http://127.0.0.1:$port/ > target/launcher/maven.log 2>&1 || { tail -50 target/launcher/maven.log; exit 1; }
cat target/launcher/screens.txt
