package app.spinner;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * A Bean to display an analog clock.
 * <p>
 * </p><p>
 * Properties:<ul>
 * <li>Calendar:       The calendar to monitor.
 * <li>OuterShade:     Set the outer bezel as raised, sunken or flat.
 * <li>InnerShade:     Set the inner bezel as raised, sunken or flat.
 * <li>BezelWidth:     Set the bezel width.
 * <li>ShowSeconds:    Whether to diplay sec. hand or not.
 * </ul>
 * </p>
 */
public class AnalogClock extends JComponent implements Paintable {

   /** Set the bevel style as raised. */
   public static final int SHADE_RAISED = 0;

   /** Set the bevel style as sunken. */
   public static final int SHADE_SUNKEN = 1;
   
   /** Set the bevel style as flat. */
   public static final int SHADE_FLAT   = 2;

   /**
    * Painting is routed through this object; see paint and paintContent.
    */
   private final EvaluationNag backgroundPainter;
   Calendar  calendar;
   boolean   showSeconds = true;
   int       outerShade  = SHADE_SUNKEN;
   int       innerShade  = SHADE_RAISED;
   int       bezelWidth  = 8;
   /**
    * Added to every angle in getHandPoint; 270 puts 0 degrees at twelve o'clock because screen y
    * grows downward.
    */
   int       startAngle  = 270;
   /**
    * Face color used whenever the foreground is null or a look-and-feel resource color.
    */
   Color     faceColor   = new Color(128,128,255);
   
   /**
    * Constructor. Initializes the JbcBean for use in the IDE.
    */
   public AnalogClock() {
      backgroundPainter = new EvaluationNag(this);
      calendar          = Calendar.getInstance();

      // Null becomes a ColorUIResource wrapping faceColor, so a later look-and-feel update can
      // restore the face color.
      setForeground(null);  // use the default face color
      setSize(180,180);
      setPreferredSize(getSize());

      // Keeps paintContent from filling the square behind the round face.
      setOpaque(false);
   }

   public void setTitle(String title) {
   }

   //**********************************************************************
   // Accessing inner workings
   //**********************************************************************

   public String getAboutText() {
      return "JbcBeans...";
   }   
   
   //**********************************************************************
   // Painting support for analog clock
   //**********************************************************************

   /** 
    * Get the center of the clock.
    */
   private Point getCenter() {
      Point p = new Point();
      Insets i = getInsets();
      int ix = i.left; 
      int iy = i.top;
      // The center uses the full inner size, while getRadius subtracts one pixel so the circle
      // stays inside the component.
      int iw = getWidth()  - i.right  - i.left;
      int ih = getHeight() - i.bottom - i.top;
      p.x = ix + iw/2;
      p.y = iy + ih/2;
      return p;
   }

   /** Get the radius of the clock. */
   private int getRadius() {
      Insets i  = getInsets();
      int ix = i.left; 
      int iy = i.top;
      // Example: 180x180 with no insets gives 179/2 = 89. The smaller side wins.
      int iw = getWidth()-1  - i.right  - i.left;
      int ih = getHeight()-1 - i.bottom - i.top;
      int diameter;
      if (iw < ih) {
         diameter = iw /2;  
      } else {
         diameter = ih /2;
      }
      return diameter;
   }

   /** 
    * Get the origin of the clock.
    * @param inset The width of the inset.
    */
   private Point getInsetOrigin(int inset) {
      Point c = getCenter();
      int radius   = getRadius();
      // Top-left of a square of side 2*(radius - inset) centred on the clock.
      Point origin = new Point(c.x - radius + inset, c.y - radius + inset);
      return origin;
   }

   /** 
    * Get a circular shape that reflects the current height and width.
    * @param inset Value of the inset of the circle.
    */
   private Shape createCircle(int inset) {
      return createArc(inset, 0.0f, 360.0f, Arc2D.CHORD);
   }
   
   /** Creates an Arc. */
   private Shape createArc(
      int inset, float start, float extent, int type
   ){
      Point c = getCenter();
      int radius   = getRadius();
      Point origin = getInsetOrigin(inset);
      return new Arc2D.Float(
         origin.x, origin.y, radius*2 - inset*2, radius*2 - inset*2, 
         start, extent, type
      );
   }

   /** Create a gradient from topleft to bottomright. */
   private GradientPaint createGradient(Color color1, Color color2){
      // Spans the whole clock diagonally, from top-left to bottom-right.
      return(createBezelGradient(0, getRadius()*2, color1,color2));
   }

   /** 
    * Create color gradient for bezels and hands. 
    */
   private GradientPaint createBezelGradient(
      int inset, int size, Color color1, Color color2
   ){
      Point origin = getInsetOrigin(inset);
      int x1 = origin.x;
      int y1 = origin.y;
      int x2 = origin.x + size;
      int y2 = origin.y + size;
      GradientPaint gp = new GradientPaint(x1,y1,color1,x2,y2,color2);
      return gp;
   }

   /**
    * Get a point around the perimeter of the circle
    * @param angle    The angle around the circlular perimeter of the point
    * @param diameter The distance of the point from the center.
    */
   private Point getHandPoint(
      float angle, double diameter
   ){
      Point center = getCenter();
      int radius   = getRadius();

      Point p = new Point();         
      // Angles are clockwise degrees from twelve o'clock, so 90 points right.
      angle = angle + startAngle;
      p.x  = (int)(Math.cos(angle*Math.PI/180) * diameter) + center.x;
      p.y  = (int)(Math.sin(angle*Math.PI/180) * diameter) + center.y;
      // Negative coordinates are clamped to 0.
      if (p.x < 0){
         p.x = 0;
      }
      if (p.y < 0){
         p.y = 0;
      }
      return p;
   }  
   
   //**********************************************************************
   // Paint support
   //**********************************************************************

   /** Fills the background when opaque, then paints the component. */
   public final void paintContent(Graphics g){
      // Opaque is off by default, so this fill only runs after setOpaque(true).
      if (isOpaque()){
         g.setColor(UIManager.getColor("control"));
         g.fillRect(0,0,getWidth(),getHeight());
      }
      super.paint(g);
   }

   /** 
    * Delegates painting to the background painter. 
    */
   public void paint(Graphics g) {
      backgroundPainter.paintOverlay(g);
   }
      
   protected synchronized void paintComponent(Graphics graphics){
      if (graphics instanceof Graphics2D){
         Graphics2D g2 = (Graphics2D)graphics;
         // Saved here and restored at the end, since the bezels and hands replace the current
         // paint.
         Paint paint = g2.getPaint();
      
         g2.setRenderingHint(
               RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);

         Color background = getBackground();
         Color lighter    = background.brighter();
         Color darker     = background.darker();

         // Radius
         int radius = getRadius();

         // Outer Bezel
         Shape shapeOuter = createCircle(0);
         // Any value other than raised or sunken draws flat.
         if (outerShade == SHADE_RAISED){
            g2.setPaint( createGradient(lighter,darker));
         } else if (outerShade == SHADE_SUNKEN){
            g2.setPaint( createGradient(darker,lighter));
         } else {
            g2.setColor( background);
         }
         g2.fill(shapeOuter);

         // Inner Bezel
         if (innerShade == SHADE_RAISED){
            g2.setPaint( createGradient(lighter,darker));
         } else if (innerShade == SHADE_SUNKEN){
            g2.setPaint( createGradient(darker,lighter));
         } else {
            g2.setColor( background);
         }
         // The inner bezel is inset by bezelWidth-1, so the outer ring shows bezelWidth-1 pixels
         // wide.
         g2.fill(createCircle(bezelWidth-1));

         // Minute dots
         int inc = 6;
         // This makes 60 dots, one every 6 degrees. Multiples of 30 become 4-pixel raised hour
         // marks in the foreground color, and the rest 2-pixel sunken dots in the background
         // color.
         float eval   = 0;
         float maxval = 360;
         while(eval < maxval){
            int offset = 2;
            boolean raised = true;
            if (eval % 30 == 0){
               offset = 4;
               g2.setColor( getForeground() );
            } else {
               raised = false;
               g2.setColor( background );
            }

            Point dot = getHandPoint(eval,radius-bezelWidth-2-offset);
            int x = dot.x - offset;
            int y = dot.y - offset;
             // Only hour marks from twelve to six o'clock get this nudge, by a quarter or half of
             // the mark size.
             if (eval <= 180 && offset != 2){
               if (eval == 90){
                  y += offset/4;
                  x += offset/4;
               } else if (eval < 90) {
                  y += offset/4;
                  x += offset/2;
               } else {
                  y += offset/2;
                  x += offset/4;
               }
            }
            g2.draw3DRect(
               x, y, offset, offset, raised
            );
            eval += inc;
         }

         // Draw hour hand
         paintHand(
            g2, (float)(calendar.get(Calendar.HOUR) * 30) + 
               calendar.get(Calendar.MINUTE)/2,
            radius - bezelWidth - radius/3
         );

         // Draw Minute Hand
         float minutePos = (float)calendar.get(Calendar.MINUTE) * 6;
         // The hour hand above uses HOUR*30 + MINUTE/2 with integer division, so 3:30 gives 105
         // degrees. Here seconds add SECOND/10 degrees, also integer division, so 45 s adds 4.
         if (isShowSeconds()){
            minutePos += (float)(calendar.get(Calendar.SECOND)/10);
         }
         paintHand(g2, minutePos, radius - bezelWidth - radius/6);

         // Draw second hand
         if (isShowSeconds()){
            float secPos = (float)(calendar.get(Calendar.SECOND) * 6);
            
            // The second hand reaches as far as the minute hand, and a tail of radius/6 extends
            // past the center on the opposite side.
            Point dot = getHandPoint(secPos,radius - bezelWidth - radius/6);
            int secX = dot.x;
            int secY = dot.y;
               
            Point center = getCenter();
            int centerX = center.x;
            int centerY = center.y;
            g2.setColor(Color.red);
            g2.drawLine(secX, secY, centerX, centerY);

            dot = getHandPoint(secPos+180,radius/6);
            int backX = dot.x;
            int backY = dot.y;
            g2.drawLine(backX, backY, centerX, centerY);                  
         }

         // Center dot
         g2.setColor(Color.darkGray);
         // An inset of radius-2 leaves a 4-pixel circle at the center.
         g2.fill(createCircle(radius-2));

         // Restore the original paint
         g2.setPaint(paint);
      }
      super.paintComponent(graphics);
   }

   /** 
    * We'll plot points around a circular perimeter to 
    * create a polygon.
    */
   private void paintHand(Graphics2D g2, float position, double hlength){
      Paint paint = g2.getPaint();
      int radius      = getRadius();
      // Example: radius 89 and bezel 8 give a base offset of 8.1.
      float baseRad   = (radius - bezelWidth) / 10.0f;

      // Four points: the tip at hlength, two sides at plus and minus 45 degrees near the center,
      // and a tail at hlength/3 behind the center.
      int xpoints[] = new int[4];
      int ypoints[] = new int[xpoints.length];

      Point dot = getHandPoint(position,hlength);            
      xpoints[0] = dot.x;
      ypoints[0] = dot.y;
            
      dot = getHandPoint(position+45,baseRad);            
      xpoints[1] = dot.x;
      ypoints[1] = dot.y;
            
      dot = getHandPoint(position+180,hlength/3);
      xpoints[2] = dot.x;
      ypoints[2] = dot.y;
                  
      dot = getHandPoint(position-45,baseRad);            
      xpoints[3] = dot.x;
      ypoints[3] = dot.y;
            
      Color color = getForeground();
      Color lightest = color.brighter();
      Color darkest = color.darker();
      // The gradient starts at inset hlength and runs across radius-hlength pixels.
      g2.setPaint(createBezelGradient((int)hlength,(int)(radius-hlength),lightest,darkest));

      Polygon p = new Polygon(xpoints,ypoints,xpoints.length);
      g2.fill(p);
      g2.setColor(Color.darkGray);
      g2.draw(p);
      g2.setPaint(paint);
   }   
   
   //**********************************************************************
   // Properties
   //**********************************************************************
   
   public int getOuterShade() {
      return outerShade;
   }
   public void setOuterShade(int shade) {
      outerShade = shade;
      repaint();
   }
   
   public int getInnerShade() {
      return innerShade;
   }
   public void setInnerShade(int shade) {
      innerShade = shade;
      repaint();
   }

   public Calendar getCalendar(){
      return calendar;
   }
   public void setCalendar(Calendar calendar){
      this.calendar = calendar;
      repaint();
   }
   
   public Date getTime(){
      return calendar.getTime();
   }
   public void setTime(Date time){
      calendar.setTime(time);
      // The calendar is changed in place, and setCalendar is called for its repaint.
      setCalendar(calendar);
   }

   public long getTimeMillis(){
      return calendar.getTime().getTime();
   }
   public void setTimeMillis(long time){
      calendar.setTime(new Date(time));
      setCalendar(calendar);
   }   
   
   public void setHours(int hour){
      // Java's % keeps the sign, so 25 becomes 1 but negative values pass through unchanged.
      calendar.set(Calendar.HOUR_OF_DAY,hour%24);
      setCalendar(calendar);
   }
   public int getHours(){
      return calendar.get(Calendar.HOUR_OF_DAY);
   }

   public void setMinutes(int minutes){
      calendar.set(Calendar.MINUTE,minutes%60);
      setCalendar(calendar);
   }
   public int getMinutes(){
      return calendar.get(Calendar.MINUTE);
   }

   public void setSeconds(int seconds){
      calendar.set(Calendar.SECOND,seconds%60);
      setCalendar(calendar);
   }
   public int getSeconds(){
      return calendar.get(Calendar.SECOND);
   }

   public boolean isShowSeconds() {
      return showSeconds;
   }
   public void setShowSeconds(boolean showSeconds) {
      this.showSeconds = showSeconds;
      repaint();
   }

   public void setBezelWidth(int width){
      bezelWidth = width;
      repaint(); 
   }
   public int getBezelWidth(){
      return bezelWidth;
   }   

   //**********************************************************************
   // Overridden properties
   //**********************************************************************

   public void updateUI() {
      super.updateUI();
      // Re-applying through the overridden setters swaps look-and-feel colors for "control" and
      // faceColor, while colors set by the user stay.
      setBackground(getBackground());
      setForeground(getForeground());
      // use setForeground to set faceColor
   }

   /** Prevent the property editor's color selection from getting
    *  overwritten by the L&F.
    */
    public Color getBackground() {
       return super.getBackground();
    }
    public void setBackground(Color color){
       // Null or look-and-feel colors are replaced by the current "control" color.
       if (color == null || color instanceof ColorUIResource){
          color = UIManager.getColor("control");
       }
       super.setBackground(color);
    }

   /** Prevent the property editor's color selection from getting
    *  overwritten by the L&F. 
    */
   public Color getForeground() {
      return super.getForeground();
   }
   public void setForeground(Color color){
      if (color == null || color instanceof ColorUIResource){
         color = new ColorUIResource(faceColor);
      }
      super.setForeground(color);
   }   
}
