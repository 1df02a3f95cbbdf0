package com.welrozo.xngreditor.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionContextTest {
	@TempDir
	Path dir;

	@Test
	void searchOptionsAreOnePropertyEach() {
		ActionContext context = new ActionContext( dir.resolve( "settings.xml").toFile());

		context.addToHistory( "one");
		context.setFindText( "two");
		context.addToHistory( "one");
		assertEquals( Arrays.asList( "one", "two"), context.getSearchStrings());
		assertEquals( context.getSearchStrings(), context.getSearchHistory());

		context.setWholeWord( true);
		context.setBackwards( true);
		context.setCaseSensitive( true);
		assertTrue( context.isWholeWords());
		assertFalse( context.isSearchForward());
		assertTrue( context.isSearchBackward());
		assertTrue( context.isMatchCase());

		context.setBackwards( false);
		context.setMatchCase( false);
		assertTrue( context.isSearchForward());
		assertFalse( context.isMatchCase());
	}

	@Test
	void settingsSurviveSaveAndReload() throws Exception {
		File file = dir.resolve( ".xngr/settings.xml").toFile();
		ActionContext context = new ActionContext( file);

		context.addToHistory( " a <b> ");
		context.addToHistory( "c");
		context.addXPath( "//x");
		context.getList( "recent-file", 4).push( "file:/a.xml");
		context.setWholeWord( true);
		context.setRegex( true);
		context.setBackwards( true);
		context.getPrintPreferences().setPrintHeader( true);
		context.save();
		context.save();

		ActionContext loaded = new ActionContext( file);

		assertEquals( Arrays.asList( "c", " a <b> "), loaded.getSearchStrings());
		assertEquals( Arrays.asList( "//x"), loaded.getXPaths());
		assertEquals( Arrays.asList( "file:/a.xml"), loaded.getList( "recent-file", 4).getItems());
		assertTrue( loaded.isWholeWords());
		assertTrue( loaded.isRegularExpression());
		assertFalse( loaded.isSearchForward());
		assertTrue( loaded.getPrintPreferences().getPrintHeader());
		assertTrue( loaded.getEditorSettings().isAutoIndent());
		assertNotNull( EditorConfig.getFontType( "DTD: Doctype Type (PUBLIC, SYSTEM)"));
	}
}
