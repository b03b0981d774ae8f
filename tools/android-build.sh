#!/usr/bin/env bash
# Build step for what Maven lacks on Android: unpacks the AARs onto the classpath (the ratingdialog one
# rewritten to androidx by jetifier), compiles and links the resources with aapt2 into R.java and
# target/resources.apk, which Robolectric reads. Arguments: the jetifier classpath.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/res-flat $T/generated-sources/r
mkdir -p $T/aar-x $T/res-flat $T/generated-sources/r $T/classes $T/test-classes $T/tmp
java -cp "$1" tools/Jetify.java $T/aar/ratingdialog.aar $T/aar/ratingdialog.jetified
[ ! -f $T/aar/ratingdialog.jetified ] || mv $T/aar/ratingdialog.jetified $T/aar/ratingdialog.aar
unpack() {
    local d=$T/aar-x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null
    for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null; done
}
for a in $T/aar-test/*.aar; do unpack "$a" $T/test-classes; done
RES=() PKGS=()
for a in $T/aar/*.aar; do
    n=$(basename "$a" .aar)
    unpack "$a" $T/classes
    if [ -d $T/aar-x/$n/res ] && [ -n "$(ls -A $T/aar-x/$n/res)" ]; then
        aapt2 compile --dir $T/aar-x/$n/res -o $T/res-flat/$n.zip
        RES+=(-R $T/res-flat/$n.zip)
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)
        [ "$p" = androidx.cardview ] || PKGS+=("$p")
    fi
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${RES[@]}" -R $T/res-flat/app.zip \
    -A src/main/assets --stable-ids tools/stable-ids.txt --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -o $T/resources.apk
