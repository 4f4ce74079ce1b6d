<?xml version="1.0" encoding="UTF-8"?>
<!-- The library without its top-level Date, so that a rewrite of unchanged content keeps the
     same checksum. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:strip-space elements="plist dict array"/>
	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>
	<xsl:template match="/plist/dict/key[.='Date']"/>
	<xsl:template match="/plist/dict/date[preceding-sibling::*[1][self::key][.='Date']]"/>
</xsl:stylesheet>
