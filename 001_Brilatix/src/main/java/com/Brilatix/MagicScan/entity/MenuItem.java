/*
 * Public-field menu entry holding a type, name, image, nickname and a list of recommended entries.
 */
package com.Brilatix.MagicScan.entity;

import java.util.List;

public class MenuItem {

	public String type;
	public String name;
	public String img;
	public String nickname;
	public List<RecommendedEntity> mslist;
}
