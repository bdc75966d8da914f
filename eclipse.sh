#!/usr/bin/env bash
# Builds the Datasource Explorer bundle, assembles an Eclipse IDE around it from the Maven
# dependencies and launches it.
#   ./eclipse.sh            build, assemble and start the IDE (on an Xvfb display when none is set)
#   ./eclipse.sh assemble   only assemble target/eclipse (Maven runs this in its package phase)
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
eclipse=$root/target/eclipse
plugins=$eclipse/plugins

# A bundle made of plain jars: the jars inside it, every package they hold exported.
wrap() {
	local name=$1 version=$2; shift 2
	local dir=$eclipse/wrap/$name
	rm -rf "$dir" && mkdir -p "$dir/META-INF"
	local classpath=. packages
	for jar in "$@"; do
		cp "$jar" "$dir/" && classpath="$classpath,$(basename "$jar")"
	done
	packages=$(for jar in "$@"; do unzip -Z1 "$jar" | grep '\.class$' | sed 's#/[^/]*$##'; done \
		| sort -u | tr / . | paste -sd,)
	{
		echo "Manifest-Version: 1.0"
		echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: $name"
		echo "Bundle-Version: $version"
		echo "DynamicImport-Package: *"
		for header in "Bundle-ClassPath: $classpath" "Export-Package: $packages"; do
			echo "${header:0:70}" && echo "${header:70}" | fold -w 69 | sed 's/^/ /'
		done
	} | grep -v '^ $' > "$dir/META-INF/MANIFEST.MF"
	(cd "$dir" && jar cfm "$plugins/$name-$version.jar" META-INF/MANIFEST.MF -C "$dir" $(cd "$dir" && ls *.jar))
}

assemble() {
	cp "$root"/target/com.lanronia.talon.datasource.explorer-*.jar "$plugins/"
	# Jars that are not bundles leave the folder; the ones the workbench needs come back wrapped.
	mkdir -p "$eclipse/plain"
	for jar in "$plugins"/*.jar; do
		[[ $(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null) == *Bundle-SymbolicName* \
			&& $(basename "$jar") != commons-jxpath-* ]] || mv "$jar" "$eclipse/plain/"
	done
	wrap org.apache.batik.css 1.16.0 "$eclipse"/plain/batik-*.jar "$eclipse"/plain/xmlgraphics-commons-*.jar \
		"$eclipse"/plain/commons-io-*.jar
	wrap org.apache.commons.jxpath 1.3.0 "$eclipse"/plain/commons-jxpath-*.jar

	local bundles=() jar start
	for jar in "$plugins"/*.jar; do
		case $(basename "$jar") in
			org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
			org.apache.felix.scr-*) start=@1:start ;;
			org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
			org.eclipse.core.runtime-*|com.lanronia.talon.datasource.explorer-*) start=@start ;;
			*) start= ;;
		esac
		bundles+=("reference:file:$jar$start")
	done
	mkdir -p "$eclipse/configuration"
	cat > "$eclipse/configuration/config.ini" <<-EOF
	osgi.bundles=$(IFS=,; echo "${bundles[*]}")
	osgi.bundles.defaultStartLevel=4
	eclipse.application=org.eclipse.ui.ide.workbench
	EOF
}

if [[ ${1:-} == assemble ]]; then
	assemble
	exit 0
fi

mvn -B -q package -DskipTests
if [[ -z ${DISPLAY:-} ]]; then
	export DISPLAY=:99
	pgrep -f "Xvfb $DISPLAY" >/dev/null || { Xvfb "$DISPLAY" -screen 0 1280x900x24 & sleep 2; }
fi
exec java -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar)" -jar "$plugins"/org.eclipse.equinox.launcher-*.jar \
	-configuration "$eclipse/configuration" \
	-data "$root/target/workspace" -consoleLog -nosplash -clean "$@"
