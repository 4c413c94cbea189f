/*
 * Refills one reusable Vector with ten Layout objects, each given a cycling id and random values
 * bounded by the configured screen size.
 */
package com.valroto.sports;

import java.util.Vector;

import unnamed.DrawUtil;
import unnamed.GameConfig;

   /**
    * 生成一组随机位置的鱼
    */
public final class FishSpawner {
	//鱼的数据列表
	private Vector fishes;
	private int spawnIndex=0;
	private int fishCount=0;
	//产生几条鱼
	public final void spawnFishes(int cid){
		fishCount=10;
		if(fishes==null)
			fishes=new Vector(fishCount);
		else
			fishes.removeAllElements();
		for(int i= 0; i<fishCount; i++){
			// spawnIndex persists across calls: at 99 it steps to 100, giving id 0, and then
			// resets so the next id is 1.
			if(spawnIndex==100){
				spawnIndex=0;
			}
			fishes.addElement(new Layout(this,(++spawnIndex)%10,DrawUtil.randomInRange(30,GameConfig.getInstance().getScreenWidth()-30),
					DrawUtil.randomInRange(GameConfig.getInstance().getScreenHeight()-150,GameConfig.getInstance().getScreenHeight()-10),
					DrawUtil.randomInRange(-2,2),
						DrawUtil.randomInRange(-10, -2)));
		}
	
	}

}
