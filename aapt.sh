#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): Debian's aapt makes R.java and the resource apk from
# src/main/res and the unpacked AARs' res; the AARs' classes go into the class output.
set -e
cd "$(dirname "$0")"
B=${1:-target}; A=$B/aar
mkdir -p "$B/classes" "$B/generated-sources/r"
S=(); P=()
for f in "$A"/*.aar; do
  d=${f%.aar}; [ "$f" -nt "$d" ] && rm -rf "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/app.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
