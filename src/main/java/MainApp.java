/*
 * Starts the app by putting a new game canvas on screen.
 */
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;

public class MainApp extends IApplication{

	//アプリケーション開始
	public void start(){
		Display.setCurrent(new GameCanvas());
	}

}
