#!/usr/bin/env bash
# Maven's generate-sources step for the Android side of the build (see ../shared/ANDROID-BUILD.md):
# unpacks each AAR that maven-dependency-plugin copied to target/aars (its classes.jar and libs/*.jar
# into target/classes, its res/ for aapt), runs Debian's aapt over the app's and the AARs' resources
# to make one R per package and the resource package, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=(com.garbetix.loginlibrary com.garbetix.factorylibrary com.garbetix.stevedorelibrary com.garbetix.amaplib)
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -d "$dir/res" ]; then
            # aapt1 knows neither the <id name=".."/> shorthand nor API 31's android:lStar
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e '/<attr name="android:lStar"\s*\/>/d' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar on SDK 31+: put the attribute
# (0x0101054c) back in its sorted place and renumber the indices after it.
python3 - "$t/generated-sources/r/androidx/core/R.java" <<'PY'
import re, sys
path = sys.argv[1]
src = open(path).read()
m = re.search(r'int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};', src)
ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
if 0x0101054c not in ids:
    ids = sorted(ids + [0x0101054c])
    lstar = ids.index(0x0101054c)
    src = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);',
                 lambda g: g.group(1) + str(int(g.group(2)) + (int(g.group(2)) >= lstar)) + ';', src)
    src = src.replace(m.group(0), 'int[] ColorStateListItem = {\n            ' +
                      ', '.join('0x%08x' % i for i in ids) + '\n        };\n' +
                      '        public static final int ColorStateListItem_android_lStar = %d;' % lstar)
    open(path, 'w').write(src)
PY

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.garbetix.packfull
EOF
