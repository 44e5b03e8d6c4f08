#!/bin/sh
# Stand-in for the app's two servers, the bible file download (preference KEY_BIBLE_SERVER) and the
# recommendations (preference RECOMMEND_URL): serves files/ over HTTP on 127.0.0.1, port $1 (default 8089).
cd "$(dirname "$0")/files" && exec python3 -m http.server "${1:-8089}" --bind 127.0.0.1
