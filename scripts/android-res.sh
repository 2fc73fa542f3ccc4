#!/bin/bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has unpacked every AAR to target/aar/{main,test} (repository layout).
#  1. stage the sources named in src/main/sources.list (or all of src/main/java) into target/staged-src
#  2. put each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. aapt: app res + every AAR's res -> R.java for the app and each library package, resources.ap_
#  4. Robolectric's test_config.properties pointing at the manifest and the resource apk
#  5. kotlinx.android.synthetic stand-ins for the app's layouts
#  6. JNI stand-ins from stubs/native/*.c -> target/native/lib*.so
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
t0=$(date +%s.%N)
lap() { awk -v s="$t0" -v e="$(date +%s.%N)" -v m="$1" 'BEGIN{printf "[android-res] %-28s %5.1fs\n", m, e-s}'; }

# 1. sources
rm -rf "$T/staged-src"; mkdir -p "$T/staged-src"
if [ -f "$B/src/main/sources.list" ]; then
  n=0
  while IFS= read -r p || [ -n "$p" ]; do
    p="${p%%#*}"; p="$(echo "$p" | xargs)"; [ -z "$p" ] && continue
    src="$B/src/main/java/$p"
    if [ -d "$src" ]; then files=$(cd "$B/src/main/java" && find "$p" -type f \( -name '*.kt' -o -name '*.java' \))
    elif [ -f "$src" ]; then files=$p
    else echo "[android-res] sources.list: no such file: $p" >&2; exit 1; fi
    for f in $files; do mkdir -p "$T/staged-src/$(dirname "$f")"; ln -sf "$B/src/main/java/$f" "$T/staged-src/$f"; n=$((n+1)); done
  done < "$B/src/main/sources.list"
  echo "[android-res] staged $n source files from src/main/sources.list"
else
  cp -rs "$B/src/main/java/." "$T/staged-src/"
fi
lap "staged sources"

# 2. AARs: unzip each (copied by maven-dependency-plugin to target/aar/{main,test}/GROUP.ARTIFACT-VERSION.aar)
#    and put its classes.jar + libs/*.jar into target/classes (main) or target/test-classes (test)
unpack_aars() { # $1 = dir with .aar files, $2 = destination class dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  local a d j stamp="$2/.aar-classes.stamp" list
  list=$(ls "$1"/*.aar 2>/dev/null | sort)
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ]; then return 0; fi
  for a in $list; do
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d" -x 'jni/*'
    if (set +o pipefail; unzip -p "$d/classes.jar" 2>/dev/null | grep -aqE 'android/support/(v4/view|v4/widget|v7)/'); then  # pre-AndroidX AAR: jetify
      java -cp "$T/tools/asm-9.7.jar:$T/tools/asm-commons-9.7.jar" "$B/scripts/Jetify.java" "$d/classes.jar" "$d/classes-jetified.jar"
      mv "$d/classes-jetified.jar" "$d/classes.jar"; echo "[android-res] jetified $(basename "$a")"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
  done
  echo "$list" > "$stamp"
}
unpack_aars "$T/aar/main" "$T/classes"
# copy-dependencies cannot leave out the compile scope: drop from test/ what main/ already has
[ -d "$T/aar/test" ] && for a in "$T"/aar/test/*.aar; do [ -f "$T/aar/main/$(basename "$a")" ] && rm -f "$a"; done
unpack_aars "$T/aar/test" "$T/test-classes"
lap "AAR classes"

# 3. resources. aapt2 by default (aapt v1 knows no res/navigation); AAPT=aapt selects v1.
GEN=$T/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN" "$T/android"
AAPT=${AAPT:-aapt2}
LIBS=(); PKGS=()
# library order, lowest priority first: everything else, then material (it overrides appcompat's)
for m in $(find "$T/aar/main" -maxdepth 2 -name AndroidManifest.xml | awk '{print (index($0,"/com.google.android.material.")?1:0) "\t" $0}' | sort | cut -f2); do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then LIBS+=("$d"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
if [ "$AAPT" = aapt ]; then
  RES_ARGS=(-S "$B/src/main/res")   # aapt v1: first -S wins
  for ((i=${#LIBS[@]}-1; i>=0; i--)); do RES_ARGS+=(-S "${LIBS[$i]}/res"); done
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" -J "$GEN" --output-text-symbols "$T/android" \
    -F "$T/android/resources.ap_" > "$T/android/aapt.log" 2>&1 || { cat "$T/android/aapt.log" >&2; exit 1; }
else
  OVERLAYS=()
  for d in "${LIBS[@]}"; do   # compiled once per unpacked AAR
    [ -f "$d/res.flat.zip" ] || aapt2 compile --legacy --dir "$d/res" -o "$d/res.flat.zip" 2>>"$T/android/aapt.log" \
      || { tail -20 "$T/android/aapt.log" >&2; echo "[android-res] aapt2 compile failed: $d" >&2; exit 1; }
    OVERLAYS+=(-R "$d/res.flat.zip")
  done
  rm -f "$T/android/app-res.zip"
  aapt2 compile --dir "$B/src/main/res" -o "$T/android/app-res.zip" 2>>"$T/android/aapt.log" || { cat "$T/android/aapt.log" >&2; exit 1; }
  OVERLAYS+=(-R "$T/android/app-res.zip")   # later -R wins: app last
  # R_MODE=extra-packages: aapt writes every library's R (all symbols in each, ~2 MB per package);
  # default: app R from aapt, library R classes from their R.txt (scripts/RGen.java)
  EXTRA_ARGS=(); [ "${R_MODE:-rtxt}" = extra-packages ] && EXTRA_ARGS=(--extra-packages "$EXTRA")
  aapt2 link --auto-add-overlay --no-version-vectors -I "$FRAMEWORK" --manifest "$MANIFEST" \
    "${OVERLAYS[@]}" "${ASSETS[@]}" "${EXTRA_ARGS[@]}" --java "$GEN" \
    --output-text-symbols "$T/android/R.txt" -o "$T/android/resources.ap_" >> "$T/android/aapt.log" 2>&1 \
    || { grep -v "^$" "$T/android/aapt.log" | tail -30 >&2; exit 1; }
fi
lap "$AAPT (${#LIBS[@]} res dirs, $(echo "$EXTRA" | tr ':' '\n' | wc -l) lib packages)"
if [ "$AAPT" = aapt2 ] && [ "${R_MODE:-rtxt}" != extra-packages ]; then
  java "$B/scripts/RGen.java" "$T/android/R.txt" "$GEN" $(find "$T/aar/main" -mindepth 1 -maxdepth 1 -type d | sort)
  lap "library R from R.txt"
fi

# 4. Robolectric: which manifest / resource apk / R package to use
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
P
[ -d "$B/src/main/assets" ] && echo "android_merged_assets=$B/src/main/assets" >> "$T/test-classes/com/android/tools/test_config.properties"

# 5. kotlinx.android.synthetic stand-ins
SYN=$T/generated-sources/synthetic; rm -rf "$SYN"
java -Dsrc="$B/src/main/java" -Dstaged="$T/staged-src" "$B/scripts/SyntheticGen.java" "$APP_PKG" "$SYN" "$B/src/main/res"
lap "synthetic"

# 6. JNI
if ls "$B"/stubs/native/*.c >/dev/null 2>&1; then
  mkdir -p "$T/native"; JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
  for c in "$B"/stubs/native/*.c; do
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$c" -o "$T/native/lib$(basename "$c" .c).so"
  done
  lap "jni"
fi
