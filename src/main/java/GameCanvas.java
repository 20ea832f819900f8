/*
 * Runs a cursor-steering game on a 16x16 wrapping field, with a title menu, play rounds and a
 * best-five record table kept in the scratchpad, all driven from one thread. The cursor steps one
 * cell every four 100 ms frames. Visited cells age into deadly tiles, while colored jewels
 * collected in order earn bonuses. Drawing goes through one Graphics object locked for each frame,
 * and readKeys polls keys into fields that run and playGame read.
 */
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;

class GameCanvas extends Canvas implements Runnable {
	/**
	 * Cell state: 0 or below is open (negatives rise by 10 per update), 12..16 is fresh trail
	 * climbing by 2, 18 and up grows by 10, and 2..8 fades by 2; a value ending in 8 is deadly.
	 */
	int[][] fields = new int[16][16];
	/**
	 * Jewel per cell, -1 for none: 0 is a bonus worth 4, 1 is deadly, and 2..4 are combo colors; a
	 * jewel shows only while the cell's field is 0 or below.
	 */
	int[][] jewels = new int[16][16];
	Image[] tileImages = new Image[10];
	Image[] jewelImages = new Image[7];
	int[] recs = new int[5];
	int[] colors = new int[7]; //宝石・文字の色

	int viewX, viewY, scrollX, scrollY;
	int curX, curY;
	int dirX, dirY;
	int pressed, button = 1, prevButton;
	int offset_x, offset_y;
	Random random;
	DataOutputStream dataOut;
	Graphics gfx;
	Thread thread;

	public GameCanvas(){
		//画像を読み込む
		try{
			MediaImage mi;
			for(int i=9; i>=0; i--){
				mi = MediaManager.getImage("resource:///" + i + ".gif");
				mi.use();
				tileImages[i] = mi.getImage();
			}
			for(int i=6; i>=0; i--){
				mi = MediaManager.getImage("resource:///j" + i + ".gif");
				mi.use();
				jewelImages[i] = mi.getImage();
			}
		} catch(Exception e){}
		//ベストレコードの読み込み
		try{
			// saveRecords writes recs[4] first, so reading in the same order restores them; values
			// of 0 or below count as empty.
			DataInputStream dataIn = Connector.openDataInputStream("scratchpad:///0");
			for(int i=4; i>=0; i--){
				recs[i] = dataIn.readInt();
				if(recs[i]<=0) recs[i] = -1;
			}
			dataIn.close();
		}catch(Exception e){
			for(int i=4; i>=0; i--){
				recs[i] = -1; //初期化
			}
		}
		gfx = getGraphics();
		if(Font.getDefaultFont().getHeight()!=12) gfx.setFont(Font.getFont(1913651456));
		thread = new Thread(this); thread.start();
	}

	public void run(){
		int select = 0;
		int rank, score;
		String sc1;
		String[] rankNames = {"1st", "2nd", "3rd", "4th", "5th"};
		colors[0] = Graphics.getColorOfRGB(232, 232, 232);
		colors[1] = Graphics.getColorOfRGB(96, 96, 96);
		colors[2] = Graphics.getColorOfRGB(255, 36, 36);
		colors[3] = Graphics.getColorOfRGB(54, 255, 54);
		colors[4] = Graphics.getColorOfRGB(36, 36, 255);
		colors[5] = Graphics.getColorOfRGB(255, 0, 0);
		colors[6] = Graphics.getColorOfRGB(96, 48, 48);
		offset_x = Display.getWidth()/2 - 64;
		offset_y = Display.getHeight()/2 - 64;
		random = new Random();
		setSoftLabel(SOFT_KEY_1, "終了");
		while(true){
			setSoftLabel(SOFT_KEY_2, "消去");
			gfx.lock();
			gfx.setOrigin(0, 0);
			gfx.setColor(Graphics.getColorOfRGB(0, 0, 0));
			gfx.fillRect(0, 0, Display.getWidth(), Display.getHeight()); //画面の枠を塗りつぶす
			gfx.setOrigin(offset_x, offset_y);
			gfx.setColor(Graphics.getColorOfRGB(252, 234, 206));
			gfx.fillRect(0, 0, 128, 128); //背景
			gfx.drawImage(jewelImages[6], 4, 6);  //題名
			for(int i=2; i>=0; i--){
				if(i==select) gfx.setColor(Graphics.getColorOfRGB(244, 163, 212));
				else gfx.setColor(Graphics.getColorOfRGB(244, 244, 163));
				gfx.fillRect(17, 82+14*i, 6, 9); //メニューの背景
			}
			gfx.unlock(true);
			dirY = 0;
			readKeys();
			// dirY is cleared before each poll, so the loop exits only on a button edge or a newly
			// pressed direction, and the selection moves once per press.
			while(true){
				int oldDirY = dirY;
				dirY = 0;
				readKeys(); //一定時間後にカーソルが勝手に動くのを防ぐ
				if(pressed!=0 || oldDirY==0 && dirY!=0) break;
			}
			// Otherwise a direction was pressed: select wraps in 0..2, e.g. 0 with up gives
			// (0-1+3)%3 = 2.
			if(pressed!=0){
				// The soft key alone gives 2; with fire also held it gives 3 and falls through to
				// the menu choice.
				if(pressed==2){ //消去
					Dialog dialog = new Dialog(Dialog.DIALOG_YESNO, "記録クリア");
					dialog.setText("記録を全てクリアします。よろしいですか？");
					if(dialog.show() == Dialog.BUTTON_YES){
						for(int i=4; i>=0; i--) recs[i] = -1;
						saveRecords();
					}
					continue;
				} else if(select==1){ //ベストスコアを表示
					gfx.lock();
					gfx.setColor(Graphics.getColorOfRGB(244, 163, 179));
					gfx.fillRect(24, 16, 80, 96); //外枠
					gfx.setColor(Graphics.getColorOfRGB(252, 234, 206));
					gfx.fillRect(25, 17, 78, 94); //内枠
					drawText(28, 34, "BEST RECORDS", Graphics.getColorOfRGB(255, 176, 128), Graphics.getColorOfRGB(255, 232, 192));
					for(int i=4; i>=0; i--){
						if(recs[i]>=0){
							sc1 = "00000" + recs[i];
							sc1 = sc1.substring(sc1.length()-6);
						} else sc1 = "------"; //ランクイン前
						drawText(34, 50+14*i, rankNames[i]+" "+sc1, Graphics.getColorOfRGB(128, 160, 255), Graphics.getColorOfRGB(192, 224, 255));
					}
					gfx.unlock(true);
					while(true) if(getKeypadState()==0) break;
					while(true) if((getKeypadState()&0x100020)!=0) break;
					continue;
				} else if(select==2){ //終了
					IApplication.getCurrentApp().terminate();
					break;
				}
				setSoftLabel(SOFT_KEY_2, "棄権"); //allow giveup
				initField();
				if((score = playGame())==-1) continue;
				// Shifts beaten scores down one slot, starting from the bottom: recs
				// {500,300,100,-1,-1} with score 200 stops at rank 2, giving {500,300,200,100,-1};
				// rank 5 means unranked.
				for(rank=5; rank>0 && score>recs[rank-1]; rank--){ //new record?
					if(rank<5) recs[rank] = recs[rank-1];
				}
				if(rank<5){ //handle new record
					recs[rank] = score;
					saveRecords();
				}
				//display score
				gfx.lock();
				drawText(16, 53, "G A M E  E N D !", colors[5], colors[6]);
				if(rank<5) drawText(10, 77, "YOUR RECORD " + rankNames[rank] + " !!", colors[5], colors[6]);
				gfx.unlock(true);
				while(true) if(getKeypadState()==0) break;
				while(true) if((getKeypadState()&0x100020)!=0) break;
			} else if(dirY!=0) select = (select+dirY+3)%3;
		}
	}

	/**
	 * Plays one round and returns the score, or -1 on give-up. Each 100 ms frame scrolls 4 pixels.
	 * On frame 2 of every 4 the cursor steps and all tiles age, and at frame 0 the cell under the
	 * cursor is resolved.
	 */
	public int playGame(){
		int rand0;
		int x1, y1, sx;
		long ms100;
		String sc1, sc2;
		// bnsDist is the next score that triggers a bonus, nextLevel is the trail value a bonus
		// resets, and jewelColor is the color needed next (0 means any).
		int score=0, bnsDist=20, bnsLevel = 0, jewelColor = 0, nextLevel = 18, til=0, mapFlag=0, frame=0;
		curX = curY = 0;
		dirY = dirX = 0;
		// The cursor cell is view+4 mod 16, so 12 centres cell (0,0); a scroll of -12 is the
		// cell-aligned offset.
		viewX = viewY = 12;
		scrollX = scrollY = -12;
		gfx.lock();
		drawField(jewelColor);
		if(mapFlag==1) drawMap();
		drawText(31, 53, "R E A D Y ?", colors[5], colors[6]);
		gfx.unlock(true);
		long startTime = System.currentTimeMillis();
		while(System.currentTimeMillis() - startTime < 1000) readKeys(); //wait for 1sec

		int fdx = 1, fdy = 0; //cursor moves automatically at the beginning
		if(dirX!=0||dirY!=0){fdx=dirX; fdy=dirY;}
		startTime = System.currentTimeMillis(); //reset timer
		ms100 = 0;
		while(true){
			readKeys();
			if(pressed==1) mapFlag = 1-mapFlag; //toggle map
			if(pressed==2){
				Dialog dialog = new Dialog(Dialog.DIALOG_YESNO, "ギブアップ");
				dialog.setText("タイトル画面に戻ります。よろしいですか？");
				if(dialog.show() == Dialog.BUTTON_YES){return -1;}
			}
			if(System.currentTimeMillis()-startTime-ms100>=0){

			if(frame==0){
				if((fields[curX][curY]%10 - 8)==0){
					break;
				} else {
					til = 0; bnsLevel = 0;
					if(fields[curX][curY]<=0){
						// Combo: the jewel is the required color, or any color when none is
						// required yet; the next color cycles 2→3→4→2 via (c+2)%3+2, e.g. 3 gives
						// 4.
						if((jewels[curX][curY]==jewelColor && jewelColor>0) || (jewels[curX][curY]>=2 && jewelColor==0)){ //combo bonus
							til = jewels[curX][curY]; score += 99;
							bnsLevel = 3;
							jewelColor = (jewels[curX][curY]+2)%3+2;
						} else {
							// A wrong color or jewel 1 ends the round with that jewel shown at the
							// centre.
							if(jewels[curX][curY]>0){gfx.drawImage(jewelImages[jewels[curX][curY]], 54, 54); break;}
							else if(jewels[curX][curY]==0) score += 4;
						}
						// The cell becomes trail 12, which turns deadly at 18 three updates later.
						fields[curX][curY] = 12;
						jewels[curX][curY] = -1;
						if(mapFlag==0 || (curX+curY)%2==0) score += 1;
					}
					// Every 20 points passed adds a bonus level: with bnsDist 20 and score 43 this
					// gives (23)/20+1 = 2 levels and a next threshold of 43+20-3 = 60.
					if(score-bnsDist>=0){ bnsLevel += (score-bnsDist)/20+1; bnsDist = score+20-score%20; }
					if(bnsLevel>0){
						nextLevel -= bnsLevel*10; if(nextLevel<18) nextLevel = 18;
						rand0 = (random.nextInt()&0x7fffffff)%256;
						for(sx=255; sx>=0; sx--){x1 = (sx+rand0)%16; y1 = (sx+rand0)%256/16;
							if(fields[x1][y1]>=nextLevel) fields[x1][y1] = 8;
							// One jewel is placed (til then becomes -1) on an open cell with no
							// colored jewel, away from the cursor and its orthogonal neighbours:
							// either the collected color with field 0, or a bonus jewel counting
							// from -190.
							if(til>=0 && fields[x1][y1]<=0 && jewels[x1][y1]<=1 && (x1-curX)*(x1-curX)+(y1-curY)*(y1-curY)-1>0){
								jewels[x1][y1] = til;
								if(til==0) fields[x1][y1] = -190;
								else fields[x1][y1] = 0;
								til=-1;
							}
						}
					}
					// Directions apply only at frame 0, when the scroll is back at -12 and the
					// view is cell-aligned.
					if(dirX!=0 || dirY!=0){fdx=dirX; fdy=dirY;}
				}
			}

			// Moving right, the scroll goes -12, -16, then -20, which resets to -4 and advances
			// the view, then -8 and -12: one cell per four frames.
			scrollX -= 4*fdx;
			if(scrollX+10*fdx+10==0){scrollX = 6*fdx-10; viewX = (viewX+fdx+16)%16;}

			scrollY -= 4*fdy;
			if(scrollY+10*fdy+10==0){scrollY = 6*fdy-10; viewY = (viewY+fdy+16)%16;}

			if(score>999999) score = 999999;
			sc1 = "00000" + score; sc1 = sc1.substring(sc1.length()-6);
			sc2 = sc1;
			if(recs[0]-score>0){
				sc2 = "00000" + recs[0]; sc2 = sc2.substring(sc2.length()-6);
			}

			//draw phase
			gfx.lock();
			drawField(jewelColor);
			drawText(6, 16, sc1, Graphics.getColorOfRGB(0, 208, 255), Graphics.getColorOfRGB(208, 255, 255));
			drawText(48, 16, sc2, Graphics.getColorOfRGB(255, 108, 192), Graphics.getColorOfRGB(255, 232, 255));
			if(mapFlag!=0) drawMap();
			if(ms100-500<0) drawText(43, 53, "G  O !!", colors[5], colors[6]); //go sign

			gfx.unlock(true);
			ms100 += 100;
			if(System.currentTimeMillis()-startTime-ms100>0) ms100=System.currentTimeMillis()-startTime; //adjust timer
			frame = (frame+1)%4;

			if(frame==2){
				curX = (curX+fdx+16)%16;
				curY = (curY+fdy+16)%16;
				//update all tiles once every 4 frames
				for(sx=255; sx>=0; sx--){
					x1 = sx%16; y1 = sx/16;
					til = fields[x1][y1];
					if(til-12>=0 && til-16<=0){fields[x1][y1] += 2;
						if(til-16==0) nextLevel += 10;
					}
					if(til-18>=0){fields[x1][y1] += 10;}
					if(til-2>=0 && til-8<=0){fields[x1][y1] -= 2;}
					// This does not apply under the cursor. At -100 a bonus jewel turns deadly
					// (1), and at -10 it restarts as a fresh bonus at -190.
					if(til<0 && (curX-x1!=0 || curY-y1!=0)){
						if(til+100==0) jewels[x1][y1] = 1;
						if(til+10==0){fields[x1][y1] = -190; jewels[x1][y1] = 0;}
						else fields[x1][y1] += 10;
					}
				}
			}
			}
		} //loop
		return score;
	} //playGame

	public void initField(){
		for(int i=255; i>=0; i--) fields[i%16][i/16] = 0;
		// Cells 247..255 (row 15, columns 7..15) hold three each of colors 2, 3 and 4; the next
		// loop empties cells 0..246.
		for(int i=2; i>=0; i--){
			jewels[7+i][15] = 2;
			jewels[10+i][15] = 3;
			jewels[13+i][15] = 4;
		}
		for(int i=246; i>=0; i--) jewels[i%16][i/16] = -1;
		// Swaps each cell 255..1 with a random cell in 1..255; cell 0, where the cursor starts,
		// stays empty.
		for(int i=255; i>0; i--){
			int rand0 = (random.nextInt()&0x7fffffff)%255+1;
			int swap = jewels[rand0%16][rand0/16];
			jewels[rand0%16][rand0/16] = jewels[i%16][i/16];
			jewels[i%16][i/16] = swap;
		}
	}

	//フィールドの描画
	public void drawField(int jewelColor){
		int sx, sy, x, y;
		for(int i=80; i>=0; i--){
			// Draws a 9x9 window in which column 4 lands at 4*16-12+4 = 56..72, under the cursor
			// square at 60.
			sx = (i%9)*16+scrollX+4; sy = (i/9)*16+scrollY+4;
			x = (i%9+viewX)%16; y = (i/9+viewY)%16;
			gfx.drawImage(tileImages[fields[x][y]%10+(x+y)%2], sx, sy); // background
			if(fields[x][y]<=0 && jewels[x][y]>=0) gfx.drawImage(jewelImages[jewels[x][y]], sx + 2, sy + 2);// jewels
		}
		gfx.setColor(Graphics.getColorOfRGB(0, 0, 0));
		if(offset_y>0){
			gfx.fillRect(-offset_x, -offset_y, offset_x+128, offset_y); //上枠
			gfx.fillRect(0, 128, offset_x+128, offset_y); //下枠
		}
		if(offset_x>0){
			gfx.fillRect(-offset_x, 0, offset_x, offset_y+128); //左枠
			gfx.fillRect(128, -offset_y, offset_x, offset_y+128); //右枠
		}
		gfx.drawImage(jewelImages[5], 57, 57); //マスク
		gfx.setColor(colors[jewelColor]);
		gfx.fillRect(60, 60, 8, 8); //カーソル
	}

	//マップ
	public void drawMap(){
		int x, y;
		gfx.setColor(Graphics.getColorOfRGB(16, 32, 16));
		gfx.fillRect(89, 7, 32, 32); //背景
		for(int i=255; i>=0; i--){
			x = (i%16+curX+8)%16; y = (i/16+curY+8)%16;
			if(jewels[x][y]-2>=0){
				gfx.setColor(colors[jewels[x][y]]);
				gfx.fillRect((i%16)*2+88, (i/16)*2+6, 2, 2); //宝石
			}
		}
		gfx.setColor(Graphics.getColorOfRGB(120, 240, 240));
		gfx.fillRect(104, 22, 2, 2); //カーソル
		gfx.setColor(Graphics.getColorOfRGB(255, 255, 255));
		gfx.drawRect(88, 6, 33, 33); //枠
	}
	
	//入力取り込み
	public void readKeys(){
		int keypad = getKeypadState();
		prevButton = button;
		button = 0;
		pressed = 0;
		// Later checks override earlier ones, and with no key held dirX/dirY keep their values, so
		// the heading persists.
		if(keypad!=0){
			if((keypad & 0x10010)!=0){dirX=-1; dirY=0;} //<<
			if((keypad & 0x40040)!=0){dirX=1; dirY=0;} //>>
			if((keypad & 0x20004)!=0){dirX=0; dirY=-1;} //^^
			if((keypad & 0x80100)!=0){dirX=0; dirY=1;} //vv
			if((keypad & 0x100020)!=0) button=1; //fire
			if((keypad & 0x400000)!=0) button+=2; //soft2
			// pressed is nonzero only on the poll where the buttons go from none to some.
			if(prevButton==0) pressed = button; //keydown
		}
	}

	//文字列の描画
	public void drawText(int x, int y, String text, int col1, int col2){
		gfx.setColor(col2);
		gfx.drawString(text, x+1, y+1);
		gfx.drawString(text, x+2, y+1); //太字
		gfx.setColor(col1);
		gfx.drawString(text, x, y);
		gfx.drawString(text, x+1, y);
	}

	//セーブデータの保存
	void saveRecords(){
		try{
			// Writes recs[4] first, matching the constructor's read order; failures are ignored.
			dataOut = Connector.openDataOutputStream("scratchpad:///0");
			for(int i=4; i>=0; i--){
				dataOut.writeInt(recs[i]);
			}
			dataOut.close();
		} catch(Exception e){}
	}

	//イベント処理
	public void processEvent(int type, int param){
		//終了ボタンを押したら終了する
		if(type==Display.KEY_PRESSED_EVENT){
			if(param==Display.KEY_SOFT1){
				IApplication.getCurrentApp().terminate();
			}
		}
	}
	/**
	 * Empty because the game thread draws directly through the locked Graphics.
	 */
	public void paint(Graphics g){}
}
