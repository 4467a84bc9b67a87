/*
 * Logs four objects as EXCEPTION events, using renderers from log4j-ext-renderers.xml: a TreeMap,
 * a plain bean, a bean subclass with an array property and a mock HTTP request. It then checks the
 * text each one leaves in rendered.log. Bean and Order are fixtures whose class names appear in
 * the expected output.
 */
package com.evtetec.log4j.renderer;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;

import java.util.TreeMap;

import org.springframework.mock.web.MockHttpServletRequest;

public class Log4jExtRendererTest extends Log4jExtTestSupport {

   /**
    * JavaBean with a single name property, used as a logged object.
    */
   public static class Bean {

      private String name;

      public String getName() {
         return name;
      }

      public void setName(String value) {
         name = value;
      }
   }

   public static class Order extends Bean {

      /**
       * Returns a new one-element array on each call; the expected output shows it as ArrayItem0
       * with value 3.
       */
      public int[] getCodes() {
         return new int[] {3};
      }
   }

   public void testRenderersRenderLoggedObjects() throws Exception {

      EventLogger logger = load("log4j-ext-renderers.xml");
      TreeMap map = new TreeMap();
      map.put("a", "1");
      // A null map value is rendered as the text 'null'.
      map.put("b", null);
      Bean bean = new Bean();
      bean.setName("widget");
      Order order = new Order();
      order.setName("order-7");
      MockHttpServletRequest request = new MockHttpServletRequest();
      request.getSession().setAttribute("user", "bob");
      // Values under password keys are masked as seven asterisks, whatever their case, both in the
      // session and in the parameters ("Password").
      request.getSession().setAttribute("password", "hunter2");
      // A 28-character value is cut to its first 25 characters followed by "...", as is the
      // 30-character note parameter.
      request.getSession().setAttribute("token", "0123456789012345678901234567");
      request.addParameter("Password", "secret");
      request.addParameter("note", "abcdefghijklmnopqrstuvwxyz0123");

      // EventLogger renders each logged object through the configured renderer, and the layout
      // renders the Event through EventTextRenderer.
      Object[] data = {map, bean, order, request};
      for (int i = 0; i < data.length; i++) {
         // The index in each message, object0 to object3, lets the assertions find each rendered
         // object.
         logger.sendEvent("object" + i, EventType.EXCEPTION, this, data[i], null);
      }

      String out = read("rendered.log");
      assertTrue(out, out.startsWith("<EVENT>\nTYPE: EXCEPTION\nMESSAGE: object0 : ['a'='1','b'='null']\nWHEN: "));
      assertTrue(out, out.indexOf("MESSAGE: object1 : <?xml") > 0
         && out.indexOf("<object class=\"com.evtetec.log4j.renderer.Log4jExtRendererTest$Bean\">") > 0
         && out.indexOf("<string>widget</string>") > 0);
      // The hashCode attribute is computed with String.hashCode, so the expected text is not a
      // fixed number.
      assertTrue(out, out.indexOf("MESSAGE: object2 : <root class=\"com.evtetec.log4j.renderer.Log4jExtRendererTest$Order\"") > 0
         && out.indexOf("<Name class=\"java.lang.String\" hashCode=\"" + "order-7".hashCode() + "\" value=\"order-7\"/>") > 0
         && out.indexOf("<ArrayItem0 class=\"java.lang.Integer\" hashCode=\"3\" value=\"3\"/>") > 0);
      assertTrue(out, out.indexOf("MESSAGE: object3 : HttpServletRequest:  Session['user'='bob','password'='*******','token'='0123456789012345678901234...'] "
         + "Parameters['Password'='*******','note'='abcdefghijklmnopqrstuvwxy...']\n") > 0);
   }
}
