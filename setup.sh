#!/bin/sh
# Debian packages the build needs (run as root, e.g. first step of CI): aapt (aapt1) and the API 29 framework-res.apk it links against.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends aapt android-framework-res
fi
