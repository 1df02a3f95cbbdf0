package com.welrozo.xngreditor.config;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import com.welrozo.xngreditor.TextPrinter;

class TextPrinterTest {
	private static Object call( String method, String[] lines) throws Exception {
		Field field = TextPrinter.class.getDeclaredField( "lines");
		field.setAccessible( true);
		field.set( TextPrinter.getInstance(), lines);
		Method m = TextPrinter.class.getDeclaredMethod( method);
		m.setAccessible( true);
		return m.invoke( TextPrinter.getInstance());
	}

	@Test
	void pagesAtAnExactMultipleOfLinesPerPage() throws Exception {
		TextPrinter printer = TextPrinter.getInstance();
		printer.setPrintHeader( false);
		int perPage = (int)new PageFormat().getImageableHeight() / (printer.getFont().getSize() + 2);

		assertEquals( 2, ((Book)call( "buildBook", new String[ 2 * perPage])).getNumberOfPages());
		assertEquals( 3, ((Book)call( "buildBook", new String[ 2 * perPage + 1])).getNumberOfPages());
	}

	@Test
	void shortLinesAndTabs() throws Exception {
		String[] lines = (String[])call( "expandTabs", new String[] { "x", "", "\n", "a\tb\r\n"});

		assertArrayEquals( new String[] { "x", "", "", "a   b"}, lines);
	}
}
