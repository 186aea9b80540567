#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the AARs that Maven copied to target/aars,
# takes their classes into target/classes, which is on every class path of the build, and has Debian's
# aapt compile src/main/res together with the AARs' res/ into target/resources.ap_ (the resource apk
# that Robolectric loads), writing R for the app, appkit and every library package that has resources.
set -euo pipefail
cd "$(dirname "$0")"
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/aar target/classes target/generated-sources/r
libs=() pkgs=eu.ralbeto.appkit
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -x 'META-INF/*' -d target/classes
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true
    done
  fi
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs:$p" ;; esac
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  "${assets[@]}" -I "$framework" -J target/generated-sources/r --extra-packages "$pkgs" -F target/resources.ap_
