#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and makes R and the
# resource apk with Debian's aapt.  Called by pom.xml: prepare.sh main|test TARGET_DIR FRAMEWORK_RES
set -euo pipefail
mode=$1; target=$2; framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # $1 folder of .aar files, $2 unpack dir, $3 classes dir
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$3" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: the jar has no META-INF
    done
  done
}

if [ "$mode" = test ]; then
  unpack "$target/aar-test" "$target/aar-test-unpacked" "$target/test-classes"
  exit 0
fi

unpack "$target/aar-main" "$target/aar-unpacked" "$target/classes"

res_args=(); packages=()
for dir in "$target"/aar-unpacked/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # the <id name="x"/> shorthand of newer AARs is unknown to aapt v1
  find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  case "$dir" in
    # androidx.core repeats enum attrs of support-compat, and lStar is newer than framework-res
    *androidx.core.core-*)
      f="$dir/res/values/values.xml"
      python3 - "$f" <<'PY'
import re, sys
f = sys.argv[1]; s = open(f, encoding='utf-8').read()
for name in ('fontProviderFetchStrategy', 'fontProviderFetchTimeout', 'fontStyle'):
    s = re.sub(r'<attr (format="[^"]*" )?name="%s"( format="[^"]*")?>.*?</attr>' % name, '<attr name="%s"/>' % name, s, flags=re.S)
s = re.sub(r'\s*<attr (format="[^"]*" )?name="android:lStar"( format="[^"]*")?/>', '', s)
s = re.sub(r'\s*<attr name="lStar"[^>]*/>', '', s)
s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', s)
open(f, 'w', encoding='utf-8').write(s)
PY
      ;;
  esac
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
