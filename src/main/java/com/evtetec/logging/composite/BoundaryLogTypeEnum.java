package com.evtetec.logging.composite;

import com.evtetec.datatype.AbstractEnum;

/**
 * This enumeration is used to identify a particular boundary type of log event.
 */
public class BoundaryLogTypeEnum  extends AbstractEnum {


  /**
   * Defines general end components of a boundary.
   */
  public static BoundaryLogTypeEnum INBOUND_REQUEST = new BoundaryLogTypeEnum("Inbound Request");
  /**
   * Each constant's name is the key used by findBy and is also sent as the event name when a
   * boundary is logged.
   */
  public static BoundaryLogTypeEnum OUTBOUND_REQUEST = new BoundaryLogTypeEnum("Outbound Request");

  public static BoundaryLogTypeEnum INBOUND_RESPONSE = new BoundaryLogTypeEnum("Inbound Response");
  public static BoundaryLogTypeEnum OUTBOUND_RESPONSE = new BoundaryLogTypeEnum("Outbound Response");

  public static BoundaryLogTypeEnum INBOUND_FAULT = new BoundaryLogTypeEnum("Inbound Fault");
  public static BoundaryLogTypeEnum OUTBOUND_FAULT = new BoundaryLogTypeEnum("Outbound Fault");


  protected BoundaryLogTypeEnum(String name) {
    super(name);
  }

  /**
   * Looks up a constant by its display name, such as "Inbound Fault", through the shared
   * AbstractEnum registry.
   */
  public static BoundaryLogTypeEnum findBy(String name) {
    return (BoundaryLogTypeEnum)AbstractEnum.findBy(BoundaryLogTypeEnum.class,name);
  }

}
