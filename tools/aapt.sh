#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): packages the app's resources with Debian's aapt.
# The committed src/main/java/com/drarelin/R.java is the R that the code compiles against, so every
# resource that the res dirs define is pinned to that file's id through a generated public.xml;
# aapt's own com.drarelin.R is dropped, and only the PullToRefresh library's R is kept.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
R=src/main/java/com/drarelin/R.java
PTR=target/ptr
GEN=target/res-gen
OUT=target/gen
APKLIB=$(ls target/apklib/*.apklib)
rm -rf "$PTR" "$GEN" "$OUT"
mkdir -p "$PTR" "$GEN/values" "$OUT"
unzip -q -o "$APKLIB" -d "$PTR"
RES_DIRS=(src/main/res "$PTR/res")

# "type name" of every resource that the res dirs define.
defined() {
  for d in "${RES_DIRS[@]}"; do
    [ -d "$d" ] || continue
    for sub in "$d"/*/; do
      t=$(basename "$sub"); t=${t%%-*}
      if [ "$t" = values ]; then
        cat "$sub"*.xml 2>/dev/null | tr '\n' ' ' | sed 's/<!--[^>]*-->//g' | grep -o '<[a-z-]*[^>]*name="[^"]*"' | awk '
          { tag=$1; sub(/^</,"",tag); match($0,/name="[^"]*"/); n=substr($0,RSTART+6,RLENGTH-7)
            if (n ~ /:/) next
            if (tag=="string-array"||tag=="integer-array") tag="array"
            else if (tag=="declare-styleable"||tag=="enum"||tag=="flag") next
            else if (tag=="item") { if ($0 ~ /type="/) { match($0,/type="[^"]*"/); tag=substr($0,RSTART+6,RLENGTH-7) } else next }
            gsub(/\./,"_",n); print tag, n }'
      else
        for f in "$sub"*; do [ -f "$f" ] || continue; n=$(basename "$f"); echo "$t ${n%%.*}"; done
      fi
    done
  done | sort -u
}

# "type name 0xid" of every int in R.java (the styleable arrays are left out).
awk '/public static final class /{t=$5} /public static final int [A-Za-z_0-9]+ *=/ && t!="styleable" {
  n=$5; v=$7; sub(/;/,"",v); printf "%s %s 0x%08x %d\n", t, n, v, v }' "$R" | sort > target/r.txt

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '$1=="id"{printf "  <item type=\"id\" name=\"%s\"/>\n", $2}' target/r.txt
  echo '</resources>'
} > "$GEN/values/ids.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join <(defined | awk '$1!="id"{print $1"/"$2}' | sort) <(awk '{print $1"/"$2, $3}' target/r.txt | sort) |
    awk '{split($1,a,"/"); printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", a[1], a[2], $2}'
  awk '$1=="id"{printf "  <public type=\"id\" name=\"%s\" id=\"%s\"/>\n", $2, $3}' target/r.txt
  # A resource that R.java does not name gets an id after the last one of its type, so that it can
  # never take the id of one that R.java names.
  join -v1 <(defined | awk '$1!="id"{print $1"/"$2}' | sort) <(awk '{print $1"/"$2}' target/r.txt | sort) |
    awk 'NR==FNR{n=$4+0; if(n>max[$1]) max[$1]=n; next}
      {split($1,a,"/"); if(!(a[1] in max)) next; max[a[1]]++
       printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", a[1], a[2], max[a[1]]}' target/r.txt -
  echo '</resources>'
} > "$GEN/values/public.xml"

aapt package -f -m -M src/main/AndroidManifest.xml -S "$GEN" -S src/main/res -S "$PTR/res" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages com.handmark.pulltorefresh.library \
  -A src/main/assets -F target/resources.ap_ -J "$OUT"
rm -rf "$OUT/com/drarelin"
