/*
 * Lists command types in a vertical RecyclerView with divider lines, taking the list from the
 * serializable COMMAND_TYPE intent extra. When that extra is absent, seven placeholder entries
 * named TIME 0 to TIME 6 are shown instead.
 */
package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommandType;
import unnamed.CommandTypeAdapter;
import unnamed.ListItemDivider;

public class TroubleShootTypeActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public CommandTypeAdapter adapter;
    public List<CommandType> commandTypes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_shoot_type);
        commandTypes = new ArrayList<>();

        if (getIntent().getSerializableExtra("COMMAND_TYPE") != null) {
            // The cast is unchecked: the extra must be a List, or a ClassCastException is thrown
            // here; the types of its elements are checked only when they are used.
            commandTypes = (List<CommandType>) (getIntent().getSerializableExtra("COMMAND_TYPE"));

        }
        // Seven placeholder entries, shown only when the intent gives no list
        List<CommandType> commands = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CommandType placeholder = new CommandType();
            placeholder.setName("TIME " + i);
            commands.add(placeholder);
        }
        // The placeholders are built every time, but they are added only when the extra is null,
        // so a supplied list is never padded.
        if (getIntent().getSerializableExtra("COMMAND_TYPE") == null) commandTypes.addAll(commands);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CommandTypeAdapter(this, commandTypes);
        ListItemDivider itemDecoration = new ListItemDivider(recyclerView.getContext());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize lets RecyclerView skip re-measuring its own size when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    public void onCommandTypeSelected(String type) {
    }
}
