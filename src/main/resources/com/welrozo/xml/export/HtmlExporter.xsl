<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows an XML document as an HTML page: its markup indented, with names, values, text,
     comments and processing instructions each in their own colour. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>

	<!-- 'yes' writes only the markup, to be placed inside another page. -->
	<xsl:param name="fragment" select="'no'"/>
	<xsl:param name="title" select="''"/>

	<xsl:template match="/">
		<xsl:choose>
			<xsl:when test="$fragment = 'yes'">
				<div class="doc"><xsl:apply-templates/></div>
			</xsl:when>
			<xsl:otherwise>
				<html>
					<head>
						<title><xsl:value-of select="$title"/></title>
						<style type="text/css">
							body { font-family: monospace; }
							div.e { margin-left: 16px; }
							.n { color: #000096; } .a { color: #F5844C; } .v { color: #993300; }
							.t { color: #000000; } .c { color: #808080; } .p { color: #8B26C9; }
						</style>
					</head>
					<body><div class="doc"><xsl:apply-templates/></div></body>
				</html>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="*">
		<div class="e">
			<span class="n">&lt;<xsl:value-of select="name()"/></span>
			<!-- only the namespaces declared here, not those in scope from the parent -->
			<xsl:for-each select="namespace::*[name() != 'xml']">
				<xsl:variable name="prefix" select="name()"/>
				<xsl:variable name="uri" select="string(.)"/>
				<xsl:if test="not(../../namespace::*[name() = $prefix and string(.) = $uri])">
					<xsl:text> </xsl:text>
					<span class="a">xmlns<xsl:if test="$prefix != ''">:<xsl:value-of select="$prefix"/></xsl:if></span>=<span class="v">"<xsl:value-of select="$uri"/>"</span>
				</xsl:if>
			</xsl:for-each>
			<xsl:for-each select="@*">
				<xsl:text> </xsl:text>
				<span class="a"><xsl:value-of select="name()"/></span>=<span class="v">"<xsl:value-of select="."/>"</span>
			</xsl:for-each>
			<xsl:choose>
				<xsl:when test="node()">
					<span class="n">&gt;</span>
					<xsl:apply-templates/>
					<span class="n">&lt;/<xsl:value-of select="name()"/>&gt;</span>
				</xsl:when>
				<xsl:otherwise><span class="n">/&gt;</span></xsl:otherwise>
			</xsl:choose>
		</div>
	</xsl:template>

	<xsl:template match="text()">
		<xsl:if test="normalize-space(.) != ''">
			<span class="t"><xsl:value-of select="."/></span>
		</xsl:if>
	</xsl:template>

	<xsl:template match="comment()">
		<div class="e"><span class="c">&lt;!--<xsl:value-of select="."/>--&gt;</span></div>
	</xsl:template>

	<xsl:template match="processing-instruction()">
		<div class="e"><span class="p">&lt;?<xsl:value-of select="name()"/><xsl:text> </xsl:text><xsl:value-of select="."/>?&gt;</span></div>
	</xsl:template>
</xsl:stylesheet>
