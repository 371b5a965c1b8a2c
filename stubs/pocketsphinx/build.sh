#!/bin/sh
# Stand-in for the device build of libpocketsphinx_jni.so, which can't be had here: builds it for
# this machine from Debian's swig interface files and libpocketsphinx, so that the served
# jali-cmusphinx classes (edu.cmu.pocketsphinx) find their JNI methods.
# Usage: build.sh <output dir> <JDK home>
set -e
out=$1
jdk=$2
mkdir -p "$out/swig"
for i in /usr/share/pocketsphinx/swig/pocketsphinx.i /usr/share/sphinxbase/swig/sphinxbase.i; do
	swig -java -package edu.cmu.pocketsphinx -outdir "$out/swig" \
		-I/usr/share/sphinxbase/swig -I/usr/share/pocketsphinx/swig \
		-o "$out/swig/$(basename "$i" .i).c" "$i"
done
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" "$out"/swig/*.c \
	$(pkg-config --cflags --libs pocketsphinx sphinxbase) -o "$out/libpocketsphinx_jni.so"
# The generated Java classes are the jar's own: they are not kept.
rm -r "$out/swig"
