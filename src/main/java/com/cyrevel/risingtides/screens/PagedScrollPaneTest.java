/*
 * Level selection screen with a randomly picked background, a LEVELS title above a paged scroll
 * pane of level buttons, and a Back button that returns to MainMenu. The constructor runs create
 * itself, so the whole UI exists as soon as the screen is built. getLevelButton reads the saved
 * unlocked level to decide which buttons get the shared levelClickListener, and that listener
 * reads the level back from the button's name to start a GameScreen. dispose releases the stage
 * and skin.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.cyrevel.risingtides.Main;

public class PagedScrollPaneTest extends ApplicationAdapter implements Screen
{
    private final String TAG = PagedScrollPaneTest.class.getSimpleName();

    private Skin skin;
    private Stage stage;

    private final Array<Image> backgrounds;

    private final Main game;

    public PagedScrollPaneTest (Main game) {
        this.game = game;
        this.backgrounds = new Array<>();
        // Calling create here builds the UI when the screen is built; field initializers such as
        // levelClickListener run before this constructor body, so the listener already exists when
        // the buttons are made.
        create ();
    }

    @Override
    public void create () {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        backgrounds.add(new Image(skin, "night"));
        backgrounds.add(new Image(skin, "desert"));

        Image sky = backgrounds.random();
        // Registers white-tinted copies of the skin's locked and unlocked regions as Drawables
        // under the same names, which getLevelButton then looks up.
        skin.add("unlocked", skin.newDrawable("unlocked", Color.WHITE), Drawable.class);
        skin.add("locked", skin.newDrawable("locked", Color.WHITE), Drawable.class);

        final TextButton button = new TextButton("Back", skin);

        OrthographicCamera camera = new OrthographicCamera();
        Viewport viewport = new StretchViewport(720f, 1280f, camera);

        stage = new Stage(viewport);
        Gdx.input.setInputProcessor(stage);

        Label title = new Label("LEVELS", skin);
        title.setFontScale(2.5f);
        Table back = new Table();
        back.add(title).center().padTop(10);
        back.row();

        stage.addActor(sky);
        sky.setFillParent(true);
        stage.addActor(back);
        back.setFillParent(true);
        Table table1 = new Table();
        stage.addActor(table1);
        // The bottom padding keeps the scroll pane, added to back later, clear of the Back button
        // that table1 pins to the screen bottom.
        back.padBottom(100);
        table1.setFillParent(true);
        table1 .add(button).size(200, 150).bottom().expandY();
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu(game));
            }
        });


        PagedScrollPane scroll = new PagedScrollPane();
        scroll.setFlingTime(.1f);
        scroll.setPageSpacing(25);

        // Two pages of 3 x 2 level buttons, numbered from 1
        int c = 1;
        for (int l = 0; l < 2; l++) {
            Table levels = new Table().pad(50);
            levels.defaults().pad(20, 40, 20, 40);

            for (int y = 0; y < 3; y++) {
                levels.row();
                for (int x = 0; x < 2; x++) {
                    // c counts across both pages: page one holds levels 1 to 6 in rows (1,2),
                    // (3,4), (5,6), and page two holds levels 7 to 12.
                    levels.add(getLevelButton(c++)).expand().fill();
                }
            }
            scroll.addPage(levels);
        }

        back.add(scroll).expand().fill();
    }

    @Override
    public void show() {

    }

    @Override
    public void render (float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose () {
        stage.dispose();
        skin.dispose();
        backgrounds.clear();
        Gdx.app.log(TAG, "dispose");
    }

    private Button getLevelButton (final int level) {
        Button button = new Button(skin);
        Button.ButtonStyle style = button.getStyle();
        // Clearing up and down leaves the stacked lock image and number as the button's only
        // visuals.
        style.down = null;
        style.up = null;

        Label label = new Label(Integer.toString(level), skin, "default-font", "black");
        label.setFontScale(2);
        label.setAlignment(Align.center);

        // The saved preference is the highest unlocked level: with 4 stored, buttons 1 to 4 are
        // unlocked and clickable, while 5 to 12 show the locked image and get no listener.
        if(Main.preferences.getInteger("level") >= level ) {
            button.stack(new Image(skin.getDrawable("unlocked")), label).expand().fill();
            button.addListener(levelClickListener);
        } else {
            button.stack(new Image(skin.getDrawable("locked")), label).expand().fill();
        }

        // The name carries the level number for the click listener
        button.setName(Integer.toString(level));

        return button;
    }

    private final ClickListener levelClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The menu music is stopped before the game screen starts.
            Main.manager.get("audio/music/waves.mp3", Music.class).stop();
            // getListenerActor is the button the listener is attached to, not the label or image
            // touched inside it, so its name is the level number set in getLevelButton.
            int level = Integer.parseInt(event.getListenerActor().getName());
            game.setScreen(new GameScreen(game, level));
        }
    };
}
