#!/usr/bin/env python3
"""Writes src/main/res/layout/*.xml from layouts.txt (one block per layout, nesting by indentation).
Line: `Type [@id] [attr=value ...]`; a block starts with `= name`. Types may be short names (see T).
Run by hand after editing layouts.txt; the build uses the written XML."""
import os, re, shlex, sys
here = os.path.dirname(os.path.abspath(__file__))
out_dir = os.path.join(here, '..', '..', 'src', 'main', 'res', 'layout')
T = {'TV': 'TextView', 'ET': 'EditText', 'B': 'Button', 'IB': 'ImageButton', 'IV': 'ImageView', 'SP': 'Spinner',
     'CB': 'CheckBox', 'LV': 'ListView', 'GV': 'GridView', 'LL': 'LinearLayout', 'TR': 'TableRow', 'TL': 'TableLayout',
     'SV': 'ScrollView', 'FL': 'FrameLayout', 'RL': 'RelativeLayout', 'V': 'View', 'ACTV': 'AutoCompleteTextView',
     'NP': 'NumberPicker', 'RG': 'RadioGroup', 'RB': 'RadioButton', 'SB': 'SeekBar', 'SPACE': 'Space',
     'CL': 'androidx.constraintlayout.widget.ConstraintLayout', 'RV': 'androidx.recyclerview.widget.RecyclerView',
     'VP': 'androidx.viewpager.widget.ViewPager', 'FAB': 'com.getbase.floatingactionbutton.FloatingActionButton',
     'IIV': 'com.mikepenz.iconics.view.IconicsImageView', 'ARB': 'hr.fenmera.adeopos.gui.button.AutoResizeButton',
     'ARTV': 'hr.fenmera.adeopos.gui.textview.AutoResizeTextView', 'PIE': 'com.github.mikephil.charting.charts.PieChart',
     'PIN': 'hr.fenmera.adeopos.gui.customview.pin.PinLockView', 'CPI': 'com.viewpagerindicator.CirclePageIndicator'}
CONTAINERS = {'LinearLayout', 'TableRow', 'TableLayout', 'ScrollView', 'FrameLayout', 'RelativeLayout', 'RadioGroup',
              'androidx.constraintlayout.widget.ConstraintLayout'}
FILL = CONTAINERS | {'ListView', 'GridView', 'androidx.recyclerview.widget.RecyclerView', 'androidx.viewpager.widget.ViewPager',
                     'com.github.mikephil.charting.charts.PieChart', 'hr.fenmera.adeopos.gui.customview.pin.PinLockView',
                     'com.viewpagerindicator.CirclePageIndicator', 'SeekBar'}
SHORT = {'w': 'layout_width', 'h': 'layout_height', 'vis': 'visibility', 'or': 'orientation', 'weight': 'layout_weight'}

class Node:
    def __init__(self, typ, vid, attrs):
        self.typ, self.id, self.attrs, self.kids = typ, vid, attrs, []

def parse(path):
    layouts, stack, name = {}, None, None
    for raw in open(path):
        line = '' if raw.lstrip().startswith('#') else raw.rstrip()
        if not line.strip():
            continue
        if line.startswith('= '):
            name = line[2:].strip(); layouts[name] = []; stack = [(-1, None)]
            continue
        indent = len(line) - len(line.lstrip())
        toks = shlex.split(line.strip())
        typ = T.get(toks[0], toks[0]); vid = None; attrs = {}
        for t in toks[1:]:
            if t.startswith('@'): vid = t[1:]
            else:
                k, v = t.split('=', 1); attrs[SHORT.get(k, k)] = v
        node = Node(typ, vid, attrs)
        while stack[-1][0] >= indent: stack.pop()
        parent = stack[-1][1]
        (parent.kids if parent else layouts[name]).append(node)
        stack.append((indent, node))
    return layouts

APP_ATTRS = {'fab_colorNormal', 'fab_colorPressed', 'fab_icon', 'fab_size'}
def render(node, depth, root):
    pad = '    ' * depth
    typ = node.typ
    a = {}
    if root:
        a['xmlns:android'] = 'http://schemas.android.com/apk/res/android'
        if any(k in APP_ATTRS for n in walk(node) for k in n.attrs):
            a['xmlns:app'] = 'http://schemas.android.com/apk/res-auto'
    if node.id: a['android:id'] = '@+id/' + node.id
    a['android:layout_width'] = 'match_parent' if typ in FILL or typ in ('EditText', 'Spinner', 'AutoCompleteTextView') else 'wrap_content'
    a['android:layout_height'] = 'match_parent' if root and typ in CONTAINERS else 'wrap_content'
    if typ in ('ListView', 'GridView', 'androidx.recyclerview.widget.RecyclerView', 'androidx.viewpager.widget.ViewPager'):
        a['android:layout_height'] = 'match_parent'
    if typ in ('LinearLayout', 'RadioGroup') and 'orientation' not in node.attrs:
        a['android:orientation'] = 'vertical'
    if typ == 'GridView' and 'numColumns' not in node.attrs:
        a['android:numColumns'] = '4'
    for k, v in node.attrs.items():
        a[('app:' if k in APP_ATTRS else 'android:') + k] = v
    kids = node.kids
    if typ == 'ScrollView' and len(kids) > 1:
        wrap = Node('LinearLayout', None, {}); wrap.kids = kids; kids = [wrap]
    head = pad + '<' + typ
    attrs = ('\n' + pad + '    ').join(f'{k}="{v}"' for k, v in a.items())
    s = head + '\n' + pad + '    ' + attrs
    if kids:
        s += '>\n' + '\n'.join(render(k, depth + 1, False) for k in kids) + '\n' + pad + '</' + typ + '>'
    else:
        s += ' />'
    return s

def walk(n):
    yield n
    for k in n.kids: yield from walk(k)

if __name__ == '__main__':
    layouts = parse(os.path.join(here, 'layouts.txt'))
    os.makedirs(out_dir, exist_ok=True)
    for name, roots in layouts.items():
        if len(roots) != 1: sys.exit(f'{name}: needs exactly one root')
        with open(os.path.join(out_dir, name + '.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + render(roots[0], 0, True) + '\n')
    print(len(layouts), 'layouts')
