#!/bin/bash
# The start command: runs the program in Robolectric (see README).
#   bash start.sh [--action EDIT|SEND|MAIN|<full action>] [--component .Class|pkg.Class] [--photo FILE]
#                 [--extras k=v,k=v] [--taps step,...] [--media DIR] [--device NAME] [--pick FILE]
#                 [--camera FILE] [--clipboard DATA] [--store-version N]
#        bash start.sh --service .Class [--message N] [--extras k=v,k=v] [--clipboard DATA]
# A step: id_or_text (a tap), back, drag:VIEW:x/y;x/y;... (fractions of VIEW, hold = a long press;
# without VIEW: the window), drag:VIEW:TARGET, seek:VIEW:F (seek:F), type:FIELD:text, key:ENTER.
# Without options it taps the launcher icon. Screens go to target/screens/, saved files to target/screens/saved/.
# --camera FILE is what the camera sees; --clipboard DATA the copied edits; --store-version N the app
# store's newest version; --service starts a Service (with --message N: binds it and sends message N with the extras).
props=()
while [ $# -gt 0 ]; do
  case "$1" in
    --action) props+=("-Dstart.action=$2"); shift 2;;
    --component) props+=("-Dstart.component=$2"); shift 2;;
    --photo) props+=("-Dstart.photo=$(realpath "$2")"); shift 2;;
    --extras) props+=("-Dstart.extras=$2"); shift 2;;
    --taps) props+=("-Dstart.taps=$2"); shift 2;;
    --device) props+=("-Dstart.device=$2"); shift 2;;
    --pick) props+=("-Dstart.pick=$(realpath "$2")"); shift 2;;
    --camera) props+=("-Dstart.camera=$(realpath "$2")"); shift 2;;
    --clipboard) props+=("-Dstart.clipboard=$2"); shift 2;;
    --store-version) props+=("-Dstart.storeVersion=$2"); shift 2;;
    --service) props+=("-Dstart.service=$2"); shift 2;;
    --message) props+=("-Dstart.message=$2"); shift 2;;
    --media) props+=("-Dmedia.dir=$(realpath "$2")"); shift 2;;
    *) echo "unknown option $1" >&2; exit 2;;
  esac
done
rm -rf target/screens
exec mvn -q test -Dtest=StartCommand -Dsurefire.failIfNoSpecifiedTests=false "${props[@]}"
