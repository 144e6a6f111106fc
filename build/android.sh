#!/usr/bin/env bash
# Puts the AARs that Maven copied under target/aars on the class path, makes R.java and the resources
# apk with Debian's aapt (1), tells Robolectric where they are, and makes the stand-in server's
# certificate and hosts file. Run by the build from the project's root.
set -euo pipefail
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res=()
pkgs=()
for scope in main test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    [ -d "$t/aars/$scope" ] || continue
    for aar in $(find "$t/aars/$scope" -name '*.aar' | sort); do
        x=$t/aar-x/$(basename "$aar" .aar)
        if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
            rm -rf "$x"
            unzip -q -o "$aar" -d "$x"
            # aapt1 does not know three aapt2-only forms these AARs use
            find "$x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
            find "$x" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
        done
        if [ "$scope" = main ] && [ -d "$x/res" ]; then
            res+=(-S "$x/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$extra" -A src/main/assets -A "$t/assets" -I "$fw" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
PROPS

# The app's host names, resolved to this machine in the runs; the certificate the stand-in serves.
hosts=(driverapp.example driverapp.fleetco.example driverapp-dev.fleetco.example
    driverapp-test.fleetco.example driverapp-uat2.fleetco.example m.fleetco.example
    m.airportclub.example m.service.example m.driverapp.example)
s=$t/standin
mkdir -p "$s"
{ echo "127.0.0.1 localhost"; for h in "${hosts[@]}"; do echo "127.0.0.1 $h"; done; } > "$s/hosts"
if [ ! -f "$s/standin.p12" ] || [ build/android.sh -nt "$s/standin.p12" ]; then
    rm -f "$s/standin.p12"
    san=$(printf 'dns:%s,' localhost "${hosts[@]}")
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=${san%,},ip:127.0.0.1" -storetype PKCS12 -keystore "$s/standin.p12" \
        -storepass standin -keypass standin >/dev/null 2>&1
fi
