/*
 * Serializable pairing of a latest-conversation summary with a relationship record.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class DatesModel implements Serializable{
    public ConversationLatestModel conversationModel;
    public RelationshipModel relationshipModel;
}
