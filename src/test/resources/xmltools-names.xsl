<?xml version="1.0"?>
<!-- Used by XmlToolsTest: lists the name attributes of the item elements. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:for-each select="//item"><xsl:value-of select="@name"/>;</xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
