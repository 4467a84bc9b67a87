/*
 * Holds five optional string attributes that locate where a message was handled: workflow
 * component, business process id and step, node, and application name. Plain setters fill it.
 * marshal writes it as one TraceInfo XML element, and toString gives a compact text form. equals
 * and hashCode compare all five fields null-safely, so equal objects hash alike.
 */
package com.evtetec.logging.audit;

import com.evtetec.xml.XmlException;
import com.evtetec.xml.XmlWriter;

import java.io.Serializable;

/**
 * An data element representing service deployment information.
 */
public class TraceInfo implements Serializable {

  /**
   * The id of workflow component that processed this message
   */
  private String _ComponentId;

  /**
   * The Business Process Id
   */
  private String _BpId;

  /**
   * The Business Process Step id
   */
  private String _BpStep;

  /**
   * The Node where this message was processed
   */
  private String _NodeName;

  /**
   * Friendly Name of application
   */
  private String _AppName;


  /**
   * Accessor for <code>_ComponentId</code>.
   */
  public String getComponentId() {
    return _ComponentId;
  }

  /**
   * Mutator for <code>_ComponentId</code>.
   */
  public void setComponentId(String _ComponentId) {
    this._ComponentId = _ComponentId;
  }

  /**
   * Accessor for <code>_BpId</code>.
   */
  public String getBpId() {
    return _BpId;
  }

  /**
   * Mutator for <code>_BpId</code>.
   */
  public void setBpId(String _BpId) {
    this._BpId = _BpId;
  }

  /**
   * Accessor for <code>_BpStep</code>.
   */
  public String getBpStep() {
    return _BpStep;
  }

  /**
   * Mutator for <code>_BpStep</code>.
   */
  public void setBpStep(String _BpStep) {
    this._BpStep = _BpStep;
  }

  /**
   * Accessor for <code>_NodeName</code>.
   */
  public String getNodeName() {
    return _NodeName;
  }

  /**
   * Mutator for <code>_NodeName</code>.
   */
  public void setNodeName(String _NodeName) {
    this._NodeName = _NodeName;
  }

  /**
   * Accessor for <code>_AppName</code>.
   */
  public String getAppName() {
    return _AppName;
  }

  /**
   * Mutator for <code>_AppName</code>
   */
  public void setAppName(String _AppName) {
    this._AppName = _AppName;
  }

  /**
   * Serializes this object to an XML document.
   */
  public void marshal(XmlWriter w) throws XmlException {
    w.start("TraceInfo");
    // componentId is written without a null check, so it must be set before marshal is called; the
    // other four attributes are simply omitted when null.
    w.attribute("componentId", _ComponentId.toString());
    if (_BpId != null) w.attribute("bpId", _BpId.toString());
    if (_BpStep != null) w.attribute("bpStep", _BpStep.toString());
    if (_NodeName != null) w.attribute("nodeName", _NodeName.toString());
    if (_AppName != null) w.attribute("appName", _AppName.toString());
    w.end("TraceInfo");
  }

  public boolean equals(Object ob) {
    if( this == ob ) return true;
    if( !(ob instanceof TraceInfo)) return false;
    TraceInfo tob = (TraceInfo) ob;
    // Each of these lines treats two nulls as equal and a null against a non-null as different.
    // For example, componentId null on both sides passes, while null against "c1" returns false.
    if( _ComponentId != null ? tob._ComponentId == null || !_ComponentId.equals(tob._ComponentId) : tob._ComponentId != null ) return false;
    if( _BpId != null ? tob._BpId == null || !_BpId.equals(tob._BpId) : tob._BpId != null ) return false;
    if( _BpStep != null ? tob._BpStep == null || !_BpStep.equals(tob._BpStep) : tob._BpStep != null ) return false;
    if( _NodeName != null ? tob._NodeName == null || !_NodeName.equals(tob._NodeName) : tob._NodeName != null ) return false;
    if( _AppName != null ? tob._AppName == null || !_AppName.equals(tob._AppName) : tob._AppName != null ) return false;
    return true;
  }

  public int hashCode() {
    int h = 0;
    // Base-127 polynomial over the same five fields, with a null field counting as 0 and int
    // overflow wrapping silently. If only componentId is set and its hash is 1, the result is
    // 1*127^4 = 260144641; if all fields are null, it is 0.
    h = 127 * h + (( _ComponentId != null ) ? _ComponentId.hashCode() : 0 );
    h = 127 * h + (( _BpId != null ) ? _BpId.hashCode() : 0 );
    h = 127 * h + (( _BpStep != null ) ? _BpStep.hashCode() : 0 );
    h = 127 * h + (( _NodeName != null ) ? _NodeName.hashCode() : 0 );
    h = 127 * h + (( _AppName != null ) ? _AppName.hashCode() : 0 );
    return h;
  }

  public String toString() {
    // Null fields are skipped, so componentId "c1" and nodeName "n1" alone give "<<TraceInfo
    // componentId=c1 nodeName=n1>>".
    StringBuffer sb = new StringBuffer("<<TraceInfo");
    if( _ComponentId != null ) {
      sb.append(" componentId=");
      sb.append(_ComponentId.toString());
    }
    if( _BpId != null ) {
      sb.append(" bpId=");
      sb.append(_BpId.toString());
    }
    if( _BpStep != null ) {
      sb.append(" bpStep=");
      sb.append(_BpStep.toString());
    }
     if( _NodeName != null ) {
      sb.append(" nodeName=");
      sb.append(_NodeName.toString());
    }
    if( _AppName != null ) {
      sb.append(" appName=");
      sb.append(_AppName.toString());
    }
    sb.append(">>");
    return sb.toString();
  }

}
