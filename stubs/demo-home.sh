#!/usr/bin/env bash
# Makes a home for a run of melteRio: a few small WAV songs made on the spot, laid out as iTunes
# lays them out (Music/iTunes/iTunes Music/Artist/Album/Song), and the iTunes library file
# written for them by the iTunes stand-in (itunes.ITunes). Usage: bash stubs/demo-home.sh HOME
set -eu
home="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
music="$home/Music/iTunes/iTunes Music"
le32() { local v=$1; printf "\\x$(printf %02x $((v & 255)))\\x$(printf %02x $(((v >> 8) & 255)))\\x$(printf %02x $(((v >> 16) & 255)))\\x$(printf %02x $(((v >> 24) & 255)))"; }
wav() { # file seconds: 8 kHz, 8-bit mono
	local n=$((8000 * $2))
	mkdir -p "$(dirname "$1")"
	{ printf 'RIFF'; le32 $((36 + n)); printf 'WAVEfmt '; le32 16; printf '\x01\x00\x01\x00'; le32 8000; le32 8000
	  printf '\x01\x00\x08\x00data'; le32 $n; head -c $n /dev/urandom; } > "$1"
}
wav "$music/The Testers/First Album/Opening.wav" 3
wav "$music/The Testers/First Album/Second Song.wav" 4
wav "$music/Other Band/Live/Encore.wav" 2
java -cp "$root/target/classes" itunes.ITunes "$home/Music/iTunes"
