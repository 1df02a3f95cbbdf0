package com.welrozo.xml.svgview;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileChoosers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Renders an SVG document to a PNG or JPEG image file that the user chooses.
 */
public class SvgConverter {
	private EditorWindow parent = null;
	private JFileChooser chooser = null;

	public SvgConverter( EditorWindow parent) {
		this.parent = parent;
	}

	/**
	 * Asks for the image file and renders the text of the document to it, at 
	 * the size of the document.
	 */
	public void convert( XmlDocument document) {
		if ( chooser == null) {
			chooser = FileChoosers.createFileChooser();
			chooser.setAcceptAllFileFilterUsed( false);
			chooser.addChoosableFileFilter( new FileNameExtensionFilter( "JPEG Image (*.jpg)", new String[] { "jpg", "jpeg"}));
			chooser.addChoosableFileFilter( new FileNameExtensionFilter( "PNG Image (*.png)", new String[] { "png"}));
		}

		if ( chooser.showSaveDialog( parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		FileNameExtensionFilter filter = (FileNameExtensionFilter)chooser.getFileFilter();
		String format = filter.getExtensions()[0];
		File file = chooser.getSelectedFile();

		if ( !filter.accept( file)) {
			file = new File( file.getPath() + "." + format);
		}

		try {
			OutputStream out = new FileOutputStream( file);

			try {
				ImageTranscoder transcoder = new ImageFileTranscoder( format);
				TranscoderInput input = new TranscoderInput( new StringReader( document.getText()));

				if ( document.getURL() != null) {
					input.setURI( document.getURL().toString());
				}

				transcoder.transcode( input, new TranscoderOutput( out));
			} finally {
				out.close();
			}

			FileChoosers.rememberFile( file);
			parent.setStatus( "Converted " + document.getName() + " to " + file.getName());
		} catch ( Exception e) {
			Dialogs.showError( parent, "Could not convert " + document.getName() + "\n" + e.getMessage(), "Convert SVG");
		}
	}

	/**
	 * Writes the rendered image in the format with ImageIO; a JPEG, which has
	 * no transparency, on white.
	 */
	private static class ImageFileTranscoder extends ImageTranscoder {
		private String format = null;

		ImageFileTranscoder( String format) {
			this.format = format;

			if ( !format.equals( "png")) {
				addTranscodingHint( KEY_BACKGROUND_COLOR, Color.white);
			}
		}

		public BufferedImage createImage( int width, int height) {
			return new BufferedImage( width, height, format.equals( "png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		}

		public void writeImage( BufferedImage image, TranscoderOutput output) throws TranscoderException {
			try {
				ImageIO.write( image, format, output.getOutputStream());
			} catch ( IOException e) {
				throw new TranscoderException( e);
			}
		}
	}
}
