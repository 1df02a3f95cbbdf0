package com.welrozo.xngreditor.config;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;

import org.junit.jupiter.api.Test;

import com.welrozo.xngreditor.FileNames;

class FileNamesTest {
	@Test
	void relativeAndAbsolutePaths() throws Exception {
		URL base = new URL( "file:/work/templates/list.xml");

		assertEquals( "../docs/a%20b.xml", FileNames.getRelativePath( base, "file:/work/docs/a%20b.xml"));
		assertEquals( "sub/c.xml", FileNames.getRelativePath( base, "file:/work/templates/sub/c.xml"));
		assertEquals( "file:/work/docs/a%20b.xml", FileNames.getAbsolutePath( base, "../docs/a%20b.xml"));
		assertEquals( "http://host/d.xml", FileNames.getRelativePath( base, "http://host/d.xml"));

		assertEquals( "a b.xml", FileNames.getFileName( new URL( "file:/work/docs/a%20b.xml")));
		assertEquals( "/work/docs/a b.xml", FileNames.getDisplayName( "file:/work/docs/a%20b.xml"));
	}
}
