#!/bin/sh
# Starts the mail server stand-in (stubs/server/MailServerStandIn.java) on 127.0.0.1.
# Usage: stubs/server/start.sh [port] [datafile]   (defaults: 8080, stubs/server/seed.json)
# Then run the app with -Dapp.server.url=http://127.0.0.1:<port>/ (see AmosApplication).
set -e
cd "$(dirname "$0")/../.."
REPO="${M2_REPO:-$HOME/.m2/repository}"
GSON="$REPO/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"
[ -f "$GSON" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9
OUT="${TMPDIR:-/tmp}/mail-server-standin"
mkdir -p "$OUT"
javac -d "$OUT" -cp "$GSON" stubs/server/MailServerStandIn.java
exec java -cp "$OUT:$GSON" server.MailServerStandIn "${1:-8080}" "${2:-stubs/server/seed.json}"
