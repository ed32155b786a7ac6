# Unpacks the libraries' AARs and makes R and the resources apk with Debian's aapt.
set -e
cd target/aar
S= P=
for a in *.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d ../classes
  [ -d "$d/res" ] || continue
  # newer AARs use the aapt2-only <id name=".."/> tag
  find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' {} +
  S="$S -S target/aar/$d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
cd ../..
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen --extra-packages "${P#:}" -F target/app.apk
