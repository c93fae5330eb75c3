/*
 * Data for the competition home page: a list of ads and a list of race entries. Each entry holds a
 * name, image, introduction, stamps, and intro and play links, all as strings. Because RaceItem is
 * an inner class, each entry needs an enclosing CompetitionData instance to be created.
 */
package org.fendelix.game.lobby.bean;

import java.util.List;

/**
 * 竞技首页数据类
 */
public class CompetitionData {
	private List<GameAd> race_ad;
	private List<RaceItem> race_item;
	
	/**
	 * Non-static, so creating it from outside CompetitionData takes an outer instance, as in
	 * data.new RaceItem().
	 */
	public class RaceItem {
	   private String race_name;
	   private String race_image;
	   private String race_intro;
	   /**
	    * Kept as text like the other fields; no number parsing happens in this class.
	    */
	   private String race_instamps;
       private String race_intro_link;
       private String race_play_link;
       public String getRace_name() {
           return race_name;
       }
       public void setRace_name(String race_name) {
           this.race_name = race_name;
       }
       public String getRace_image() {
           return race_image;
       }
       public void setRace_image(String race_image) {
           this.race_image = race_image;
       }
       public String getRace_intro() {
    	   return race_intro;
       }
       public void setRace_intro(String race_intro) {
    	   this.race_intro = race_intro;
       }
       public String getRace_instamps() {
    	   return race_instamps;
       }
       public void setRace_instamps(String race_instamps) {
    	   this.race_instamps = race_instamps;
       }
       public String getRace_intro_link() {
           return race_intro_link;
	   }
       public void setRace_intro_link(String race_intro_link) {
           this.race_intro_link = race_intro_link;
       }
       public String getRace_play_link() {
           return race_play_link;
       }
       public void setRace_play_link(String race_play_link) {
           this.race_play_link = race_play_link;
       }
	}
	public List<GameAd> getRace_ad() {
		return race_ad;
	}
	public void setRace_ad(List<GameAd> race_ad) {
		this.race_ad = race_ad;
	}
	public List<RaceItem> getRace_item() {
		return race_item;
	}
	public void setRace_item(List<RaceItem> race_item) {
		this.race_item = race_item;
	}
}
