<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the iTunes library file into the form the library code reads: the same property list,
     without the white space between its elements. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:strip-space elements="plist dict array"/>
	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
